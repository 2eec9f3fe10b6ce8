/*
 * Pairs a question with one of its answers, plus a mutable selection flag; equality and hash
 * depend only on the pair.
 */
package com.evrovan.groupwenwen.k.data

import com.ralrorex.model.distinct.NewAnswer
import com.ralrorex.model.distinct.NewQuestion

class QuestionAnswerUnion (val question: NewQuestion, val answer: NewAnswer) {

    /**
     * Not part of equals or hashCode, so two unions that differ only in selection count as equal,
     * and toggling it leaves the hash unchanged.
     */
    var isSelected = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is QuestionAnswerUnion) {
            if (question == other.question && answer == other.answer)
                return true
        }
        return false
    }

    override fun hashCode(): Int {
        var result = question.hashCode()
        // Combines both hashes with the usual 31 multiplier, keeping hashCode consistent with
        // equals.
        result = 31 * result + answer.hashCode()
        return result
    }

    override fun toString(): String {
        return "QuestionAnswerUnion(question=$question, answer=$answer)"
    }
}
