package unnamed;

public class JsonUtil2 { }
