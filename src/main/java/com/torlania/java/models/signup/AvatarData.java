/*
 * A mutable avatar entry: the avatar string and whether it is the selected one.
 */
package com.torlania.java.models.signup;

public class AvatarData {
    private String avatar;
    private boolean selected;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
