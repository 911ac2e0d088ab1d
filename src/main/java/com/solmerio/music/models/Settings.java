/*
 * Public-field holder for app configuration: update flag and link, version code, API keys, admin
 * emails and ad options.
 */
package com.solmerio.music.models;

public class Settings {
    public boolean not_updated_required;
    public int app_version_code;
    public String not_updated_link, amung, itt_id, ad_banner;
    public String[] api_keys;
    public String[] admin_emails;
    public long itt_period, itt_actions;
}
