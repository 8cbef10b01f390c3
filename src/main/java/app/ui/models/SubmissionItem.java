/*
 * Read-only record of one submission, holding the team and project names, field, proStatement,
 * abstract text, uniqueId, image and video links, a status string and a shortlisted flag, all set
 * once by the constructor.
 */
package app.ui.models;

public class SubmissionItem {

    /**
     * Kept apart from status, and nothing here ties the flag to the status text, so read each one
     * on its own.
     */
    private boolean shortlisted;
    private int id;
    private String teamName;
    private String projectName;
    private String field;
    private String proStatement;
    /**
     * Named abstractText because abstract is a reserved word in Java; getAbstract exposes it.
     */
    private String abstractText;
    private String uniqueId;
    private String imageLink;
    private String videoLink;
    private String status;

    /**
     * Nine of the eleven parameters are Strings, so two of them passed in the wrong order still
     * compile; callers must keep this exact order.
     */
    public SubmissionItem(boolean shortlisted, int id, String teamName, String projectName, String field,
                          String proStatement, String abstractText, String uniqueId, String imageLink,
                          String videoLink, String status) {
        this.shortlisted = shortlisted;
        this.id = id;
        this.teamName = teamName;
        this.projectName = projectName;
        this.field = field;
        this.proStatement = proStatement;
        this.abstractText = abstractText;
        this.uniqueId = uniqueId;
        this.imageLink = imageLink;
        this.videoLink = videoLink;
        this.status = status;
    }

    public boolean isShortlisted() {
        return shortlisted;
    }

    public int getId() {
        return id;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getField() {
        return field;
    }

    public String getProStatement() {
        return proStatement;
    }

    public String getAbstract() {
        return abstractText;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getImageLink() {
        return imageLink;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public String getStatus() {
        return status;
    }
}
