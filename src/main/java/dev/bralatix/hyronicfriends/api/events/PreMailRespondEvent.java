/*
 * Event carrying a mail and a proposed status, both given to the constructor; listeners may
 * replace the status with setStatus or set the cancel flag, while the mail reference itself stays
 * fixed.
 */
package dev.bralatix.hyronicfriends.api.events;

import dev.bralatix.hyronicfriends.api.mail.Mail;

import org.bukkit.event.Cancellable;

public final class PreMailRespondEvent extends BaseEvent implements Cancellable {

    private final Mail mail;
    /**
     * Not final, unlike mail, so a listener's setStatus call replaces the value passed to the
     * constructor, and getStatus returns whichever status was set last.
     */
    private Mail.Status status;
    private boolean cancelled;

    public PreMailRespondEvent(final Mail mail, final Mail.Status status) {
        this.mail = mail;
        this.status = status;
        cancelled = false;
    }

    /**
     * @return mail
     */
    public Mail getMail() {
        return mail;
    }

    /**
     * @return status of mail
     */
    public Mail.Status getStatus() {
        return status;
    }

    /**
     * Can edit status of mail.
     *
     * @param status new status of mail
     */
    public void setStatus(final Mail.Status status) {
        this.status = status;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(final boolean b) {
        cancelled = b;
    }
}
