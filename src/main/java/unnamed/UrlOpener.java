package unnamed;

public class UrlOpener { }
