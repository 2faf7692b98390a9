package model;

/**
 * A class the user belongs to.
 */
public class ClassVO {

    /**
     * Kept as text. It is null until setClassId runs.
     */
    private String classId;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }
}
