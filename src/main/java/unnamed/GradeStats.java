package unnamed;

import java.io.Serializable;

/**
 * The ratings of an app: how many users gave each number of stars, their total and the average.
 */
public class GradeStats implements Serializable {

    private static final long serialVersionUID = 1L;

    public String averageGrade;
    public int fiveStarNum;
    public int fourStarNum;
    public int threeStarNum;
    public int twoStarNum;
    public int oneStarNum;
    public int zeroCount;
    public int totalCount;
}
