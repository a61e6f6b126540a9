package dev.bralatix.hyronicfriends.api.friend.request;

import dev.bralatix.hyronicfriends.api.request.Request;

/**
 * Marker subtype of Request that declares no members of its own.
 */
public interface FriendRequest extends Request {
}
