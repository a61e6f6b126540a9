package dev.bralatix.hyronicfriends.message;

import java.util.UUID;

/**
 * A change to one user that is forwarded to the other servers of the network.
 */
public final class Action {

    private final UUID uuid;
    private final ActionType type;
    private final String value;

    public Action(UUID uuid, ActionType type, String value) {
        this.uuid = uuid;
        this.type = type;
        this.value = value;
    }

    public UUID getUUID() {
        return this.uuid;
    }

    public ActionType getType() {
        return this.type;
    }

    /**
     * The new value; for the UPDATE_FS_* types it is "&lt;friend uuid&gt;:&lt;true|false&gt;".
     */
    public String getValue() {
        return this.value;
    }

    public enum ActionType {
        LOAD_TEXTURE,
        UPDATE_USER_CAN_REQUEST,
        UPDATE_FS_CAN_MESSAGE,
        UPDATE_FS_CAN_TELEPORT,
        UPDATE_FS_CAN_MAIL
    }

}
