/*
 * Keeps an unsent draft of a reply to a topic, a new topic or a private message, with the time it
 * was created.
 */
package net.seltera.dathkg_reborn.data;

import java.util.Date;

public class HKGPostDraft {
    private final String content;
    private String       newTopicTitle;
    private HKGMember    pmRecipient;
    /**
     * -1 means the draft is not a reply; only the reply constructor sets a topic ID.
     */
    private int          replyTopicID = -1;
    private final Date   saveTime;

    public HKGPostDraft(final int replyTopicID, final String content) {
        this.replyTopicID = replyTopicID;
        this.content = content;
        saveTime = new Date();
    }

    public HKGPostDraft(final String newTopicTitle, final String content) {
        this.newTopicTitle = newTopicTitle;
        this.content = content;
        saveTime = new Date();
    }

    public HKGPostDraft(final HKGMember pmRecipient, final String newTopicTitle, final String content) {
        this.pmRecipient = pmRecipient;
        this.newTopicTitle = newTopicTitle;
        this.content = content;
        saveTime = new Date();
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null || !(obj instanceof HKGPostDraft)) {
            return false;
        }
        final HKGPostDraft draft = (HKGPostDraft) obj;
        // Reply drafts match on topic ID and content. Other drafts match on content and a title
        // that is either null on both sides or equal ignoring case. The PM recipient and save time
        // are never compared.
        return ((this.replyTopicID != -1 && this.replyTopicID == draft.getReplyTopicID() && content.equals(draft.getContent())) ||
                (this.replyTopicID == -1 &&
                        content.equals(draft.getContent()) &&
                        ((this.newTopicTitle == null && draft.getNewTopicTitle() == null) ||
                                newTopicTitle != null && newTopicTitle.equalsIgnoreCase(draft.getNewTopicTitle()))));
    }

    public String getNewTopicTitle() {
        return newTopicTitle;
    }

    public HKGMember getPmRecipient() {
        return pmRecipient;
    }

    public int getReplyTopicID() {
        return replyTopicID;
    }

    public Date getSaveTime() {
        return saveTime;
    }

    public String getContent() {
        return this.content;
    }
}
