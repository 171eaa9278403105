/* Stand-in for the GarriMex support SDK's AsyncEventListener: receives an event as JSON. */
package net.garrimex.event;

public interface AsyncEventListener {
    void onAsyncEventReceived(String jsonEventData, Acknowledgment ack);
}
