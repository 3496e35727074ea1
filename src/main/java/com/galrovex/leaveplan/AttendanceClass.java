/*
 * Mutable record of one group's attendance on one day, with package-private fields and plain
 * getters and setters that store and return values unchecked, so a null status or note passes
 * through as is. The tests below show DbContent writing and reading these records, with the date
 * cut back to local midnight when stored.
 */
package com.galrovex.leaveplan;

/**
 * One day's record of an attendance group. DATE is epoch milliseconds at local midnight.
 */
public class AttendanceClass {

    int id;
    String groupName;
    String personName;
    long date;
    /**
     * The tests store short codes here such as "L", "CO", "H1", "V", and an empty string once a
     * day's status is cleared.
     */
    String status;
    String notes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
