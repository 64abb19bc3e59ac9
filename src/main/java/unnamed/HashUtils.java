package unnamed;

public class HashUtils { }
