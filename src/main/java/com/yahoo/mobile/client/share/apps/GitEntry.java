package com.yahoo.mobile.client.share.apps;

/**
 * One entry of the GIT hashes JSON list read by {@link ApplicationCore#formatGITHashes}: a
 * repository name and its information (the hash).
 */
public class GitEntry {
    public String repoName;
    public String information;
}
