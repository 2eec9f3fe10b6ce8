/*
 * Feeds a ListView from a list the adapter owns. setQuestions replaces the rows and addQuestions
 * appends a page; both copy the given items and call notifyDataSetChanged so the list redraws.
 */
package com.evrovan.luedong.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralrorex.model.distinct.NewQuestion;
import com.evrovan.luedong.ui.view.CheckedLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the question picker: each question's title under its number counted from 1, in a
 * CheckedLayout so the list's single choice marks the picked row.
 */
public class QuestionTextAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The adapter's own copy: later changes to a list passed in don't change the rows.
     */
    private final List<NewQuestion> questions = new ArrayList<>();

    public QuestionTextAdapter(Context context) {
        this.context = context;
    }

    public void setQuestions(List<NewQuestion> questions) {
        this.questions.clear();
        this.questions.addAll(questions);
        notifyDataSetChanged();
    }

    public void addQuestions(List<NewQuestion> questions) {
        this.questions.addAll(questions);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public NewQuestion getItem(int position) {
        return questions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled CheckedLayout when the list hands one back, otherwise builds one; bind
        // runs either way, so a reused row shows the new question. Position 0 shows number 1.
        CheckedLayout row = convertView instanceof CheckedLayout ? (CheckedLayout) convertView : new CheckedLayout(context);
        row.bind(position + 1, questions.get(position));
        return row;
    }
}
