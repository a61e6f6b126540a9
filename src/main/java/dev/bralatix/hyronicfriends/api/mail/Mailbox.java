/*
 * Contract for a user's mail store: received and sent lists with add methods, an unread view and a
 * slot limit.
 */
package dev.bralatix.hyronicfriends.api.mail;

import dev.bralatix.hyronicfriends.BralatixFriends;

import java.util.List;

public interface Mailbox {

    BralatixFriends instance = BralatixFriends.getInstance();

    int getMaxSlots();

    List<Mail> getReceivedMails();

    void addReceiveMail(Mail mail);

    List<Mail> getSentMails();

    void addSentMail(Mail mail);

    List<Mail> getUnreadMails();

    boolean hasUnreadMail();
}
