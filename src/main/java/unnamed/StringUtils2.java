package unnamed;

public class StringUtils2 { }
