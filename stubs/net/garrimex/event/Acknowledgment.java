/* Stand-in for the GarriMex support SDK's Acknowledgment: names the event a listener is answering. */
package net.garrimex.event;

public class Acknowledgment {
    private final EventType eventType;

    public Acknowledgment(EventType eventType) {
        this.eventType = eventType;
    }

    @Override
    public String toString() {
        return "Acknowledgment{eventType=" + eventType + "(" + eventType.getValue() + ")}";
    }
}
