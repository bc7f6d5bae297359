package com.talvavia.sdk.witgame.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's role, reported by uploadRole. ext comes back to the game in NormalResult.
 */
public class RoleData {

    private String roleId;
    private String roleName;
    private String level;
    private String serverId;
    private String serverName;
    private String ext;

    public RoleData setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public RoleData setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    /**
     * Reported as an integer; text that is not one counts as level 1.
     */
    public String getLevel() {
        return level;
    }

    public RoleData setLevel(String level) {
        this.level = level;
        return this;
    }

    public RoleData setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public RoleData setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    public String getExt() {
        return ext;
    }

    public RoleData setExt(String ext) {
        this.ext = ext;
        return this;
    }

    /**
     * Role and server ids use the keys of PayParams.toMap ("cp_role_id", "cp_server_id").
     */
    public Map<String, String> toParamsMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("cp_role_id", roleId);
        map.put("role_name", roleName);
        map.put("role_level", level);
        map.put("cp_server_id", serverId);
        map.put("server_name", serverName);
        map.put("ext", ext);
        return map;
    }

    @Override
    public String toString() {
        return "RoleData" + toParamsMap();
    }
}
