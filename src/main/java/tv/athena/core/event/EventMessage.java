package tv.athena.core.event;

/**
 * Marker of an event that EventBus posts; subscribers get it by its exact class.
 */
public interface EventMessage {
}
