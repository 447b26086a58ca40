package org.galvalor.stark.reward.report.model;

/** The session data a rewarded video's reports carry. */
public class ReportParams {
    public final String sessionId;
    public String placementId;
    public String eventType;
    public long timeout;
    public int type;

    public ReportParams(String sessionId) {
        this.sessionId = sessionId;
    }
}
