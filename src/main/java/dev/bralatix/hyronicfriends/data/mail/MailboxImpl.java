package dev.bralatix.hyronicfriends.data.mail;

import dev.bralatix.hyronicfriends.api.mail.Mail;
import dev.bralatix.hyronicfriends.api.mail.Mailbox;
import dev.bralatix.hyronicfriends.api.user.User;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The mails one user has received and sent, in the order they were added.
 */
public final class MailboxImpl implements Mailbox {

    private final List<Mail> received;
    private final List<Mail> sent;

    /**
     * The owner is not kept; the mails themselves name both ends.
     */
    public MailboxImpl(User owner) {
        this.received = new ArrayList<>();
        this.sent = new ArrayList<>();
    }

    @Override
    public int getMaxSlots() {
        return instance.getSetting().getMailboxSize();
    }

    /**
     * A copy, so callers may sort or iterate it freely.
     */
    @Override
    public List<Mail> getReceivedMails() {
        return new ArrayList<>(this.received);
    }

    @Override
    public void addReceiveMail(Mail mail) {
        this.received.add(mail);
    }

    /**
     * A copy, so callers may sort or iterate it freely.
     */
    @Override
    public List<Mail> getSentMails() {
        return new ArrayList<>(this.sent);
    }

    @Override
    public void addSentMail(Mail mail) {
        this.sent.add(mail);
    }

    /**
     * Received mails still in the SENT state.
     */
    @Override
    public List<Mail> getUnreadMails() {
        return this.received.stream().filter(mail -> mail.getStatus().isSent()).collect(Collectors.toList());
    }

    @Override
    public boolean hasUnreadMail() {
        return this.received.stream().anyMatch(mail -> mail.getStatus().isSent());
    }

}
