package dev.bralatix.hyronicfriends.data.request;

import dev.bralatix.hyronicfriends.api.request.Request;
import dev.bralatix.hyronicfriends.api.request.RequestList;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * The requests one user has sent and received, in the order they were added.
 */
public final class FriendRequestListImpl implements RequestList {

    private final List<Request> sent;
    private final List<Request> received;

    public FriendRequestListImpl() {
        this.sent = new ArrayList<>();
        this.received = new ArrayList<>();
    }

    /**
     * A copy, so callers may sort or iterate it freely.
     */
    @Override
    public List<Request> getSentList() {
        return new ArrayList<>(this.sent);
    }

    @Override
    public void addSentRequest(Request request) {
        this.sent.add(request);
    }

    /**
     * The request to target that is ACCEPTED when accepted is true, otherwise WAITING.
     */
    @Override
    public Optional<Request> findSent(UUID target, boolean accepted) {
        Request.Status status = accepted ? Request.Status.ACCEPTED : Request.Status.WAITING;
        return this.sent.stream()
                .filter(request -> request.getTargetId().equals(target) && request.getStatus() == status)
                .findFirst();
    }

    /**
     * A copy, so callers may sort or iterate it freely.
     */
    @Override
    public List<Request> getReceivedList() {
        return new ArrayList<>(this.received);
    }

    @Override
    public void addReceivedRequest(Request request) {
        this.received.add(request);
    }

    /**
     * The request from sender that is ACCEPTED when accepted is true, otherwise WAITING.
     */
    @Override
    public Optional<Request> findReceived(UUID sender, boolean accepted) {
        Request.Status status = accepted ? Request.Status.ACCEPTED : Request.Status.WAITING;
        return this.received.stream()
                .filter(request -> request.getSenderId().equals(sender) && request.getStatus() == status)
                .findFirst();
    }

    /**
     * The waiting, unexpired request sent to uuid (sending) or received from him.
     */
    @Override
    public Optional<Request> findWaitingRequest(UUID uuid, boolean sending) {
        return (sending ? this.sent : this.received).stream()
                .filter(request -> (sending ? request.getTargetId() : request.getSenderId()).equals(uuid))
                .filter(request -> request.getStatus().isWaiting() && !request.isExpired())
                .findFirst();
    }

}
