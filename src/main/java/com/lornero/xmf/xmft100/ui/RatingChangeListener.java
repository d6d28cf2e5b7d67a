/*
 * Writes every rating bar change, whether from the user or from code, into the activity's
 * evaluation as a string score; for example, a rating of 4 stars is stored as "4.0".
 */
package com.lornero.xmf.xmft100.ui;

import android.widget.RatingBar;

final class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    final AnswerActivity activity;

    RatingChangeListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRatingChanged(RatingBar ratingBar, float rating,
            boolean fromUser) {
        activity.evaluation.setStudentScore(String.valueOf(rating));
    }
}
