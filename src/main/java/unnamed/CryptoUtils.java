package unnamed;

public class CryptoUtils { }
