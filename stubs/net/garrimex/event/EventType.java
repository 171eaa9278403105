/* Stand-in for the GarriMex support SDK's EventType: the asynchronous events, each with the number sent in its JSON. */
package net.garrimex.event;

public enum EventType {
    INITIALIZATION(1),
    SESSION_OPEN(2),
    SESSION_CLOSE(3);

    private final int value;

    EventType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The type with this number, or null for a number no type has. */
    public static EventType fromValue(int value) {
        for (EventType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
