/*
 * Holds one game role's details as mutable properties whose setters store values exactly as given,
 * so every field keeps its Java default until set, except submitType, which starts as Unknow.
 * SubmitType tells which role event a submission stands for, and Gender here has a single value.
 */
package com.teldanex.proxy.classs;

/**
 * The game role as Unity submits it; Delegate fills it, Proxy and Bridge.pay read it.
 */
public class RoleInfo {
    public enum SubmitType {
        Unknow, CreateRole, LevelUp, EnterGame
    }

    public enum Gender {
        Unknow
    }

    /**
     * Starting at Unknow rather than null means getSubmitType returns a constant on a fresh
     * object; setSubmitType(null) would still store null.
     */
    private SubmitType submitType = SubmitType.Unknow;
    private String serverName;
    private String roleName;
    private String roleID;
    /**
     * gender has no starting value, so it stays null until setGender runs.
     */
    private Gender gender;
    private long balance;
    private int vipLevel;
    private int roleLevel;
    private String serverID;
    /**
     * The time is stored as given; the class neither checks nor converts its unit.
     */
    private long roleCreateTime;
    private String sdkUID;
    private String partyID;
    private String partyName;
    private String partyRoleID;
    private String partyRoleName;
    private long power;
    private String professionID;
    private String professionName;
    /**
     * friendList is a single String, not a collection, so any list structure inside it belongs to
     * whoever fills it.
     */
    private String friendList;

    public SubmitType getSubmitType() {
        return submitType;
    }

    public void setSubmitType(SubmitType submitType) {
        this.submitType = submitType;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public void setBalance(long balance) {
        this.balance = balance;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public long getRoleCreateTime() {
        return roleCreateTime;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setSdkUID(String sdkUID) {
        this.sdkUID = sdkUID;
    }

    public void setPartyID(String partyID) {
        this.partyID = partyID;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setPartyRoleID(String partyRoleID) {
        this.partyRoleID = partyRoleID;
    }

    public void setPartyRoleName(String partyRoleName) {
        this.partyRoleName = partyRoleName;
    }

    public void setPower(long power) {
        this.power = power;
    }

    public void setProfessionID(String professionID) {
        this.professionID = professionID;
    }

    public void setProfessionName(String professionName) {
        this.professionName = professionName;
    }

    public void setFriendList(String friendList) {
        this.friendList = friendList;
    }
}
