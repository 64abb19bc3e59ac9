package unnamed;

public class TempPhotoPath{
}
