/*
 * Serializable pair of an int picture value and a text, set in the constructor and changeable
 * afterwards through the setters.
 */
package com.privitor.doutu.bean;

import java.io.Serializable;

public class CircleFriendBean implements Serializable {


    /**
     * Both fields are public, so they can also be changed without the setters.
     */
    public int circlePic;
    public String circleContent;

    public CircleFriendBean(int circlePic, String circleContent) {
        this.circlePic = circlePic;
        this.circleContent = circleContent;
    }

    public int getCirclePic() {
        return circlePic;
    }

    public void setCirclePic(int circlePic) {
        this.circlePic = circlePic;
    }

    public String getCircleContent() {
        return circleContent;
    }

    public void setCircleContent(String circleContent) {
        this.circleContent = circleContent;
    }
}
