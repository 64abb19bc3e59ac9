package unnamed;

public class SkinWorksheetBean {
}
