package com.galrovex.leaveplan;

/**
 * An attendance group: its unique name, its type ("Personal" or "Team") and, for a Team, the
 * persons' names kept as one comma-separated string.
 */
public class AttendanceGroupClass {

    String groupName;
    String groupType;
    String personNamesStr;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getPersonNamesStr() {
        return personNamesStr;
    }

    public void setPersonNamesStr(String personNamesStr) {
        this.personNamesStr = personNamesStr;
    }

    /**
     * The persons as an array. A blank string still gives one empty element; callers count that
     * as none.
     */
    public String[] getPersonNamesAry() {
        return personNamesStr.split(",");
    }
}
