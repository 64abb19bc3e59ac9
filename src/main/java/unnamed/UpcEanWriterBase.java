package unnamed;

/**
 * Base of the UPC/EAN writers, which share the 9-module quiet zone.
 */
public abstract class UpcEanWriterBase extends PriorityModule {
}
