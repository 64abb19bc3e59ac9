package com.lwkandroid.rtpermission.data;

import java.io.Serializable;

/**
 * What one RTPermission request asks for.
 */
public class PermissionOptions implements Serializable
{
    private String[] permissions;

    public String[] getPermissions()
    {
        return permissions;
    }

    public void setPermissions(String[] permissions)
    {
        this.permissions = permissions;
    }
}
