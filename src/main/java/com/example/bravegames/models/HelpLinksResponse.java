/*
 * Holds the server's help-links answer: a success flag and a list of links, each reduced to its
 * URL, all filled by Gson from the named JSON keys.
 */
package com.example.bravegames.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HelpLinksResponse {
    @SerializedName("success")
    private boolean success;

    @SerializedName("help_links")
    private List<HelpLink> helpLinks;

    public boolean isSuccess() { return success; }
    public List<HelpLink> getHelpLinks() { return helpLinks; }

    public static class HelpLink {
        @SerializedName("link_url")
        private String linkUrl;

        public String getLinkUrl() { return linkUrl; }
    }
}
