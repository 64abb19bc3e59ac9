package unnamed;

/**
 * Instrumentation settings: which classes to rewrite (name patterns), which class loaders to
 * leave alone, where to dump rewritten classes, and whether bootstrap classes are included.
 */
public class Packet {

    private final String includes;
    private final String excludes;
    private final String excludedLoaders;
    private final String dumpLocation;
    private final boolean bootstrap;

    public Packet(String includes, String excludes, String excludedLoaders, String dumpLocation, boolean bootstrap) {
        this.includes = includes;
        this.excludes = excludes;
        this.excludedLoaders = excludedLoaders;
        this.dumpLocation = dumpLocation;
        this.bootstrap = bootstrap;
    }

    public String getIncludes() {
        return includes;
    }

    public String getExcludes() {
        return excludes;
    }

    public String getExcludedLoaders() {
        return excludedLoaders;
    }

    public String getDumpLocation() {
        return dumpLocation;
    }

    public boolean includesBootstrap() {
        return bootstrap;
    }
}
