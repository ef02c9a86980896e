/*
 * Carries one day's target figures together with a group id and a date string, all set once
 * through the constructor and read back through getters; the class has no setters, but its fields
 * are package-private, so code in the same package can still change them.
 */
package net.obrevel.khatam.utils;

public class TargetModel {

    /**
     * Package-private page and day counters; no range check relates completedPage to startPage or
     * endPage.
     */
    int day,pageForDay,completedPageForDay,startPage,endPage,completedPage;
    boolean isComplete;
    String dateStr,targetGroupId;
    /**
     * isDayFinished is kept as an int rather than a boolean and is returned unchanged by its
     * getter.
     */
    int duePageForDay,isDayFinished;

    /**
     * Parameters come in a different order from the field declarations, with targetGroupId first,
     * so callers must follow this signature.
     */
    public TargetModel(String targetGroupId,int day, int pageForDay,int completedPageForDay, int startPage, int endPage, int completedPage, boolean isComplete, String dateStr, int duePageForDay,int isDayFinished) {
        this.day = day;
        this.pageForDay = pageForDay;
        this.completedPageForDay = completedPageForDay;
        this.startPage = startPage;
        this.endPage = endPage;
        this.completedPage = completedPage;
        this.isComplete = isComplete;
        this.dateStr = dateStr;
        this.targetGroupId=targetGroupId;
        this.duePageForDay=duePageForDay;
        this.isDayFinished=isDayFinished;
    }

    public int getDuePageForDay() {
        return duePageForDay;
    }

    public int getIsDayFinished() {
        return isDayFinished;
    }

    public int getCompletedPageForDay() {
        return completedPageForDay;
    }

    public String getTargetGroupId() {
        return targetGroupId;
    }

    public int getDay() {
        return day;
    }

    public int getPageForDay() {
        return pageForDay;
    }

    public int getStartPage() {
        return startPage;
    }

    public int getEndPage() {
        return endPage;
    }

    public int getCompletedPage() {
        return completedPage;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public String getDateStr() {
        return dateStr;
    }

    @Override
    public String toString() {
        // Leaves out endPage, isComplete, duePageForDay and isDayFinished, so this text does not
        // show the whole state.
        return "completedPageForDay: "+completedPageForDay+" targetGroupId: "+targetGroupId+" day: "+day+" pageForDay: "+pageForDay+" startPage: "+startPage+" completedPage: "+completedPage+" dateStr: "+dateStr;
    }
}
