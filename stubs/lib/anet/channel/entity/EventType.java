// Stands in for the network SDK's session event kinds (anet.channel.entity.EventType).
package anet.channel.entity;

public enum EventType {
    DATA_TIMEOUT
}
