/*
 * Mutable bean holding an event's name, teamCode and paidBy, filled through setters; each field
 * stays null until its setter runs.
 */
package common.data.remote.models;

public class Event {

    private String name;
    private String teamCode;
    private String paidBy;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTeamCode() {
        return teamCode;
    }

    public void setTeamCode(String teamCode) {
        this.teamCode = teamCode;
    }

    public String getPaidBy() {
        return paidBy;
    }

    public void setPaidBy(String paidBy) {
        this.paidBy = paidBy;
    }
}
