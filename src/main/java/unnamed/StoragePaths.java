package unnamed;

public class StoragePaths { }
