/*
 * Contract for a user's sent and received requests, with Optional-returning lookups by another
 * user's uuid.
 */
package dev.bralatix.hyronicfriends.api.request;

import dev.bralatix.hyronicfriends.BralatixFriends;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

public interface RequestList {

    /**
     * Resolved once from BralatixFriends.getInstance() when the interface initializes, since
     * interface fields are static and final.
     */
    BralatixFriends instance = BralatixFriends.getInstance();

    List<Request> getSentList();

    void addSentRequest(Request request);

    Optional<Request> findSent(UUID target, boolean accepted);

    List<Request> getReceivedList();

    void addReceivedRequest(Request request);

    Optional<Request> findReceived(UUID sender, boolean accepted);

    Optional<Request> findWaitingRequest(UUID uuid, boolean sending);

}
