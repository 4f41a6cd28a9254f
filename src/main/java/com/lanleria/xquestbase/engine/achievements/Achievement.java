/*
 * An achievement identified by its code, with a title and description looked up through
 * AchievementHelper when a Context is supplied. Equality and hashing use only Code, so two
 * instances with the same code match in list lookups whatever their titles.
 */
package com.lanleria.xquestbase.engine.achievements;

import android.content.Context;

import java.io.Serializable;

public class Achievement implements Serializable {

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof  Achievement) {
            Achievement toCompare = (Achievement)obj;
            return toCompare.Code.equals(this.Code);
        }

        return false;
    }

    @Override
    public int hashCode() {
        return Code != null ? Code.hashCode() : 0;
    }

    public Achievement() {

    }

    public Achievement(Context context, String code) {
        this.Code = code;
        if (context != null) {
            this.Title = AchievementHelper.GetAchievementTitle(context, code);
            this.Description = AchievementHelper.GetAchievementDescription(context, code);
        }
        else {
            // With no context there is nothing to look up, so the code also serves as the title
            // and Description stays null.
            this.Title = code;
        }
    }

    private static final long serialVersionUID = 9174314518642522165L;
    public String Description;
    public String Title;
    public String Code;
}
