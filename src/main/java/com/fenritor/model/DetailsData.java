/*
 * Lays out the fields of a WordItem as wrapped text lines and tracks a text selection over them.
 * reloadContent wraps every field after the first into a Paragraph. findBreak splits each
 * Paragraph into Lines against the page width, measured through DetailsHelper. Each Line is cut
 * into Pieces that alternate between plain text and the paragraph's highlight ranges, and all
 * lines and pieces are also kept in the flat lists mDataLines and mDataPieces that the index-based
 * getters read. A selection point is a three-int array of line, piece within line and character
 * offset within the piece; startSelection and endSelection store raw points, and the justify
 * methods turn them into ordered, word-aligned positions, or into a whole highlight range when
 * auto-selecting. No lines exist until setItem supplies an item, since the constructor only stores
 * the width and helper.
 */
package com.fenritor.model;

import com.fenritor.bin_cvc.Util;
import com.fenritor.ui.DetailsHelper;

import java.security.InvalidParameterException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class DetailsData {
    /**
     * One wrapped field: its full text, type and highlight ranges, plus the Lines and Pieces built
     * from it; every offset held by its Lines and Pieces indexes into this paragraph's string, not
     * into a line.
     */
    class Paragraph {
        /**
         * A span [mFrom, mTo) of the paragraph text shown on one screen line.
         */
        class Line {
            private List<Piece> mPieces;
            private int mFrom;
            private int mTo;

            /**
             * Cuts [from, to) into consecutive pieces at highlight boundaries, relying on the
             * highlight list being in ascending order. Example: a line over [0, 10) with a
             * highlight [3, 6) gets plain [0, 3), highlighted [3, 6) and plain [6, 10); with only
             * a highlight [8, 14) it gets plain [0, 8) and a highlighted piece clipped to [8, 10).
             */
            public Line(int from, int to) {
                mPieces = new LinkedList<>();
                mFrom = from;
                mTo = to;

                int pos = 0;
                int from2 = from;
                //find the first highlighted range that might be on this line
                //assumes ranges never overlap
                while (pos < mParaHighlights.size() && mParaHighlights.get(pos).to <= from) {
                    pos++;
                }
                // The body runs at least once, so every line has at least one piece, an empty one
                // when from equals to.
                do {
                    if (pos < mParaHighlights.size()) {
                        WordField.Range range = mParaHighlights.get(pos);
                        // Text before the next range becomes a plain piece that stops at the range
                        // start or the line end, whichever comes first.
                        if (from2 < range.from) {
                            mPieces.add(new Piece(this, from2, Math.min(to, range.from), false));
                            from2 = Math.min(to, range.from);
                        } else {
                            //from2 >= range.from
                            mPieces.add(new Piece(this, from2, Math.min(to, range.to), true));
                            from2 = Math.min(to, range.to);
                            // A range reaching past this line is still found by the next Line
                            // through its skip loop, because its end lies beyond that line's
                            // start.
                            pos++;
                        }
                    } else {
                        //from2 < to but all pieces in ranges are processed
                        mPieces.add(new Piece(this, from2, to, false));
                        from2 = to;
                    }
                } while (from2 < to);
            }

            public Paragraph getPara() {
                return Paragraph.this;
            }

            public List<Piece> getPieces() {
                return mPieces;
            }

            public String getValue() {
                return string.substring(mFrom, mTo);
            }
        }

        /**
         * A run of paragraph text [mFrom, mEnd) on one line that lies either inside a highlight
         * range or outside all of them.
         */
        class Piece {
            private Line mLine;
            private int mFrom;
            private int mEnd;
            private boolean mIsHighlight;

            public Piece(Line line, int from, int to, boolean isHighlight) {
                mLine = line;
                mFrom = from;
                mEnd = to;
                mIsHighlight = isHighlight;
            }

            public int getFrom() {
                return mFrom;
            }

            public Line getLine() {
                return mLine;
            }

            /**
             * Searches the flat mDataLines list, so it is a linear scan and gives -1 for a line
             * that is not currently loaded.
             */
            public int getLineIndex() {
                return mDataLines.indexOf(mLine);
            }

            public String getText() {
                return string.substring(mFrom, mEnd);
            }

            public int getTo() {
                return mEnd;
            }

            public boolean isHighlight() {
                return mIsHighlight;
            }
        }

        private List<Line> mParaLines;
        private List<Piece> mParaPieces;
        /**
         * Ranges in paragraph offsets; Line and getHighlightForPosition expect them sorted and
         * non-overlapping.
         */
        private List<WordField.Range> mParaHighlights;
        private WordField.FieldType mType;
        /**
         * Full field text that every Line and Piece offset indexes into.
         */
        private String string;

        public Paragraph(WordField.FieldType type, String value, List<WordField.Range> highlights) {
            mType = type;
            string = value;
            mParaLines = new LinkedList<>();
            mParaPieces = new LinkedList<>();
            mParaHighlights = highlights;
        }

        /**
         * Lines must be created in text order, because mParaPieces grows in the same order and
         * getPiecesInRange binary-searches it by offset.
         */
        private void createLine(int from, int to) {
            Line line = new Line(from, to);
            mParaLines.add(line);
            mParaPieces.addAll(line.getPieces());
        }

        /**
         * Returns the range containing position, or null. Since ranges are sorted, the first range
         * ending after position either contains it or starts after it, and in the latter case no
         * later range can contain it.
         */
        public WordField.Range getHighlightForPosition(int position) {
            if (mParaHighlights != null) {
                for (WordField.Range range : mParaHighlights) {
                    if (range.to <= position) {
                        continue;
                    }
                    if (range.from <= position) {
                        return range;
                    }
                    return null;
                }
            }
            return null;
        }

        public List<WordField.Range> getHighlights() {
            return mParaHighlights;
        }

        public int getLineCount() {
            return mParaLines.size();
        }

        public List<Paragraph.Line> getLines() {
            return mParaLines;
        }

        public List<Paragraph.Piece> getPieces() {
            return mParaPieces;
        }

        /**
         * Finds the pieces of this paragraph covering range and returns {first piece index, offset
         * into it, last piece index, end offset in it}, with indices into getPieces(). Example:
         * pieces [0,3), [3,6), [6,10) and range [3,6) give {1, 0, 1, 3}. Returns null when
         * range.from lies before the first piece, at or after the last piece's end, or in a gap
         * between pieces.
         */
        public int[] getPiecesInRange(WordField.Range range) {
            int[] result = null;
            if (range == null || range.from > range.to) {
                throw new InvalidParameterException();
            } else if (mParaPieces != null && mParaPieces.size() != 0) {
                int first = 0, last = mParaPieces.size() - 1;
                if (mParaPieces.get(first).getFrom() > range.from) {
                    return null;
                }
                if (mParaPieces.get(last).getTo() <= range.from) {
                    return null;
                }
                boolean eq = false;
                int mid = 0;
                // Binary search for the piece with from <= range.from < to; pieces are in
                // ascending offset order and do not overlap.
                while (first <= last) {
                    mid = (first + last) / 2;
                    if (mParaPieces.get(mid).getFrom() > range.from) {
                        last = mid - 1;
                    } else if (mParaPieces.get(mid).getTo() > range.from) {
                        eq = true;
                        break;
                    } else {
                        first = mid + 1;
                    }
                }
                if (!eq) {
                    return null;
                }

                int i = mid;
                // Linear scan from the start piece to the first piece whose end reaches range.to.
                while (i < mParaPieces.size() && mParaPieces.get(i).getTo() < range.to) {
                    i++;
                }
                int j = 0, k = 0;

                j = range.from - mParaPieces.get(mid).getFrom();

                // Running off the list means range.to lies past the last piece, so the end clamps
                // to the whole last piece.
                if (i >= mParaPieces.size()) {
                    i = mParaPieces.size() - 1;
                    k = mParaPieces.get(i).getTo() - mParaPieces.get(i).getFrom();
                } else {
                    // A piece starting after range.to means range.to fell in characters skipped
                    // between lines, so the end becomes the whole previous piece instead.
                    if (mParaPieces.get(i).getFrom() > range.to) {
                        i--;
                        k = mParaPieces.get(i).getTo() - mParaPieces.get(i).getFrom();
                    } else {
                        k = range.to - mParaPieces.get(i).getFrom();
                    }
                }
                result = new int[]{mid, j, i, k};
            }
            return result;
        }

        /**
         * Global index of this paragraph's first line in mDataLines, or -1 when it has no lines or
         * is not loaded.
         */
        public int getStartLine() {
            return (mParaLines == null || mParaLines.size() == 0) ? -1 : mDataLines.indexOf(mParaLines.get(0));
        }

        public String getText() {
            return string;
        }

        public WordField.FieldType getType() {
            return mType;
        }
    }

    private DetailsHelper mHelper;
    private float mPageWidth;
    private WordItem mItem;
    private List<Paragraph.Line> mDataLines;
    private List<Paragraph.Piece> mDataPieces;
    /**
     * Raw selection points as {line, piece index in line, character offset in piece}, stored
     * unvalidated; either may hold the sentinels.
     */
    private int[] mSelectionEnd;
    private int[] mSelectionStart;
    private boolean isAutoSelecting;
    /**
     * Sentinel for a point before all text; being -255 it sorts below every real index in compare.
     */
    private static final int LOWER_BOUND = -255;
    /**
     * Sentinel for a point after all text; compare ranks it above every real index even though -1
     * is numerically small.
     */
    private static final int UPPER_BOUND = -1;

    /**
     * Both points start at LOWER_BOUND: justifying then yields {0, 0, 0} for the start but null
     * for the end, so isValidSelection is false.
     */
    public DetailsData(int pageWidth, DetailsHelper helper) {
        mHelper = helper;
        mPageWidth = pageWidth;
        mDataLines = new LinkedList<>();
        mDataPieces = new LinkedList<>();
        mSelectionEnd = new int[]{LOWER_BOUND, LOWER_BOUND, LOWER_BOUND};
        mSelectionStart = new int[]{LOWER_BOUND, LOWER_BOUND, LOWER_BOUND};
    }

    /**
     * Orders two positions component by component, line first, then piece, then offset, returning
     * 1, 0 or -1, with UPPER_BOUND greater than anything. Example: {2, UPPER_BOUND, 0} against {2,
     * 3, 5} returns 1 at the piece component.
     */
    private int compare(int[] pos1, int[] pos2) {
        if (pos1[0] == pos2[0]) {
            if (pos1[1] == pos2[1]) {
                if (pos1[2] == pos2[2]) {
                    return 0;
                }
                if (pos1[2] == UPPER_BOUND || (pos2[2] != UPPER_BOUND && pos1[2] > pos2[2])) {
                    return 1;
                }
                return -1;
            }
            if (pos1[1] == UPPER_BOUND || (pos2[1] != UPPER_BOUND && pos1[1] > pos2[1])) {
                return 1;
            }
            return -1;
        }
        if (pos1[0] == UPPER_BOUND || (pos2[0] != UPPER_BOUND && pos1[0] > pos2[0])) {
            return 1;
        }
        return -1;
    }

    /**
     * Returns how many leading characters of string fit on one line of pageWidth. If the whole
     * string measures below the width, the count stops at the first line feed or carriage return;
     * otherwise it stops just before the first overflowing character or, when a Util.Punctuations
     * character came earlier, after that character and any spaces following it. Returns 0 for a
     * null string or nonpositive width, and also when the first character alone overflows with no
     * punctuation before it, which makes wrap drop the field.
     */
    private int findBreak(String string, float pageWidth) {
        if (string == null || pageWidth <= 0)
            return 0;
        if (mHelper.getStringWidth(string) < pageWidth) {
            int cr = string.indexOf('\n');
            int stop1 = (cr == -1) ? string.length() : cr;
            cr = string.indexOf('\r');
            int stop2 = (cr == -1) ? string.length() : cr;

            return Math.min(stop1, stop2);
        }

        int length = string.length();
        int lineBreak = -1;
        int i;
        // Measures every prefix, so one line costs one width call per character up to the overflow
        // point.
        for (i = 0; i < string.length(); i++){
            if (Util.Punctuations.indexOf(string.charAt(i)) >= 0){
                lineBreak = i;
            }
            if (mHelper.getStringWidth(string.substring(0, i + 1)) > pageWidth)
                break;
        }
        // Reached when no prefix exceeded pageWidth although the whole string did not measure
        // below it, so the whole string is taken.
        if (i == length)
            return length;
        // Example: punctuation at index 4, overflow at index 9 and spaces at 5 and 6 give 7; if
        // only spaces follow the punctuation, the rest of the string is taken.
        line_break_found:
        if (lineBreak != -1) {
            for (i = lineBreak + 1; i < length; i++) {
                if (string.charAt(i) != ' ') {
                    break line_break_found;
                }
            }
            i = length;
        }
        return i;
    }

    /**
     * Works on the later raw point, made real by validDecrease, and returns an exclusive end
     * {line, piece, offset} or null. In code style, with both raw points in the same highlighted
     * piece, the end jumps to the end of that highlight range, possibly on a later line. Otherwise
     * an offset on a non-Chinese character moves back over Util.Punctuations characters, then
     * forward to the next Util.Punctuations2 character or the piece end; an offset on a Chinese
     * character moves one past it.
     */
    private int[] justifySelectionEnd(boolean codeStyle) {
        int[] selectedPositionEnd = null;

        if (compare(mSelectionStart, mSelectionEnd) > 0) {
            selectedPositionEnd = validDecrease(mSelectionStart);
        } else {
            selectedPositionEnd = validDecrease(mSelectionEnd);
        }
        if (selectedPositionEnd == null) {
            return null;
        }
        String sel = getPieceString(selectedPositionEnd[0], selectedPositionEnd[1]);
        if (mSelectionStart != null && mSelectionStart[0] == mSelectionEnd[0] && mSelectionStart[1] == mSelectionEnd[1] && codeStyle) {
            Paragraph.Piece piece = getPiece(selectedPositionEnd[0], selectedPositionEnd[1]);
            if (piece.isHighlight()) {
                selectedPositionEnd[2] = sel.length();
                Paragraph para = piece.getLine().getPara();
                // Pieces of the whole highlight range containing this piece; index 2 is its last
                // piece, converted from a paragraph index to a global line and an index in that
                // line.
                int[] pieces = para.getPiecesInRange(para.getHighlightForPosition(piece.getFrom()));
                if (pieces == null) {
                    return null;
                }
                int selLine = getLineIndexOf(para.getPieces().get(pieces[2]));
                int selCharInLine = getIndexInLine(para.getPieces().get(pieces[2]));
                selectedPositionEnd[0] = selLine;
                selectedPositionEnd[1] = selCharInLine;
                sel = getPieceString(selectedPositionEnd[0], selectedPositionEnd[1]);
                selectedPositionEnd[2] = sel.length();
                return selectedPositionEnd;
            }
        }
        int selCharAtLine = selectedPositionEnd[2];
        // Offsets outside 0 to the piece length give null; an offset equal to the length is
        // already a piece end and is kept as it is.
        if (selCharAtLine > sel.length() || selCharAtLine < 0) {
            return null;
        }
        if (selCharAtLine != sel.length()) {
            if (!Util.ischinese(sel.charAt(selCharAtLine))) {
                while (selCharAtLine > 0 && Util.Punctuations.indexOf(sel.charAt(selCharAtLine)) >= 0) {
                    --selCharAtLine;
                }
                while (selCharAtLine < sel.length() && Util.Punctuations2.indexOf(sel.charAt(selCharAtLine)) < 0) {
                    ++selCharAtLine;
                }
            } else {
                ++selCharAtLine;
            }
            selectedPositionEnd[2] = selCharAtLine;
        }
        return selectedPositionEnd;
    }

    /**
     * Mirror of justifySelectionEnd for the earlier raw point, made real by validIncrease. In code
     * style, with both points in one highlighted piece, the start moves to offset 0 of the range's
     * first piece. Otherwise a non-Chinese offset skips forward over Util.Punctuations characters,
     * then back to just after the preceding Util.Punctuations2 character or to offset 0; an offset
     * on a Chinese character is kept.
     */
    private int[] justifySelectionStart(boolean codeStyle) {
        int[] selectedPositionStart = null;
        if (compare(mSelectionStart, mSelectionEnd) <= 0) {
            selectedPositionStart = validIncrease(mSelectionStart);
        } else {
            selectedPositionStart = validIncrease(mSelectionEnd);
        }
        if (selectedPositionStart == null) {
            return null;
        }
        if (mSelectionEnd != null && mSelectionStart[0] == mSelectionEnd[0] && mSelectionStart[1] == mSelectionEnd[1] && codeStyle) {
            Paragraph.Piece piece = this.getPiece(selectedPositionStart[0], selectedPositionStart[1]);
            if (piece.isHighlight()) {
                selectedPositionStart[2] = 0;
                Paragraph para = piece.getLine().getPara();
                int[] pieces = para.getPiecesInRange(para.getHighlightForPosition(piece.getFrom()));
                if (pieces == null) {
                    return null;
                }
                int selLine = getLineIndexOf(para.getPieces().get(pieces[0]));
                selectedPositionStart[0] = selLine;
                int selCharInLine = getIndexInLine(para.getPieces().get(pieces[0]));
                selectedPositionStart[1] = selCharInLine;
                selectedPositionStart[2] = 0;
                return selectedPositionStart;
            }
        }
        String sel = getPieceString(selectedPositionStart[0], selectedPositionStart[1]);
        int selCharAtLine = selectedPositionStart[2];
        // Unlike the end, an offset equal to the piece length is rejected here, since the steps
        // below read the character at the offset.
        if (selCharAtLine >= sel.length() || selCharAtLine < 0) {
            return null;
        }
        if (!Util.ischinese(sel.charAt(selCharAtLine))) {
            // Stops at the last character so the backward scan starts inside the string.
            while (selCharAtLine < sel.length() - 1 && Util.Punctuations.indexOf(sel.charAt(selCharAtLine)) >= 0) {
                ++selCharAtLine;
            }
            while (selCharAtLine > 0 && Util.Punctuations2.indexOf(sel.charAt(selCharAtLine)) < 0) {
                --selCharAtLine;
            }
            // Landing on a separator means the word starts just after it; stopping at offset 0 on
            // a non-separator keeps 0.
            if (Util.Punctuations2.indexOf(sel.charAt(selCharAtLine)) >= 0) {
                ++selCharAtLine;
            }
        }
        selectedPositionStart[2] = selCharAtLine;
        return selectedPositionStart;
    }

    /**
     * Trims the string and collapses each run of spaces into one, so "  a   b " becomes "a b";
     * tabs and other whitespace are kept, and null gives null.
     */
    private String normalize(String string) {
        if (string == null) {
            return null;
        }
        StringBuffer out = new StringBuffer();
        string = string.trim();
        int start = 0;
        int end = string.indexOf(' ');
        while (end != -1) {
            out.append(string.substring(start, end)).append(" ");
            while (end < string.length() && string.charAt(end) == ' ') {
                end++;
            }
            start = end;
            end = string.indexOf(' ', start);
        }
        end = string.length();
        if (end > start)
            out.append(string.substring(start, end));
        else if (out.length() > 0)
            out.deleteCharAt(out.length() - 1);
        return out.toString();
    }

    private int[] validDecrease(int[] validate) {
        if (validate == null) {
            return null;
        } else {
            int[] ret = new int[3];
            // Copies so validation never changes the stored selection points.
            System.arraycopy(validate, 0, ret, 0, 3);
            if (ret[0] == LOWER_BOUND || getLineCount() == 0) {
                return null;
            } else {
                if (ret[0] == UPPER_BOUND) {
                    ret[0] = getLineCount() - 1;
                    ret[1] = UPPER_BOUND;
                }
                if (ret[1] < 0) {
                    if (ret[1] == LOWER_BOUND) {
                        --ret[0];
                    }

                    while (ret[0] >= 0 && getPieceCountAtLine(ret[0]) == 0) {
                        --ret[0];
                    }

                    if (ret[0] < 0) {
                        return null;
                    }

                    ret[1] = getPieceCountAtLine(ret[0]) - 1;
                    ret[2] = getPieceString(ret[0], ret[1]).length();
                }
                return ret;
            }
        }
    }

    private int[] validIncrease(int[] validate) {
        if (validate == null) {
            return null;
        } else {
            int[] ret = new int[3];
            System.arraycopy(validate, 0, ret, 0, 3);
            if (ret[0] == UPPER_BOUND || getLineCount() == 0) {
                return null;
            } else {
                if (ret[0] == LOWER_BOUND) {
                    ret[0] = 0;
                    ret[1] = LOWER_BOUND;
                }

                if (ret[1] < 0) {
                    if (ret[1] == UPPER_BOUND) {
                        ++ret[0];
                    }

                    while (ret[0] < getLineCount() && getPieceCountAtLine(ret[0]) == 0) {
                        ++ret[0];
                    }

                    if (ret[0] >= getLineCount()) {
                        return null;
                    }

                    ret[1] = 0;
                    ret[2] = 0;
                }
                return ret;
            }
        }
    }

    /**
     * Splits the field text into Lines: the first line also loses the bullet width, and later
     * lines use the width left after the type's indent. Line feed, carriage return and tab
     * characters after each break are skipped, so they belong to no line or piece. Returns null,
     * dropping the whole field, whenever findBreak yields 0.
     */
    private Paragraph wrap(WordField field) {
        Paragraph para = new Paragraph(field.getType(), field.getValue(), field.getHighlights());
        String string = field.getValue();
        int r = 0;
        float width = mPageWidth - mHelper.getIndentFor(field.getType());
        float linewidth = width - mHelper.getBulletWidthFor(field.getType());
        String tempstr = field.getValue().substring(r);
        int pos = findBreak(tempstr, linewidth);
        r += pos;
        if (pos <= 0)
            return null;

        para.createLine(0, r);
        while (r < string.length() && (string.charAt(r) == '\n' || string.charAt(r) == '\r' || string.charAt(r) == '\t'))
            r += 1;

        while (r < string.length()) {
            tempstr = field.getValue().substring(r);
            pos = findBreak(tempstr, width);
            if (pos <= 0)
                return null;

            para.createLine(r, r + pos);
            r += pos;
            while (r < string.length() && (string.charAt(r) == '\n' || string.charAt(r) == '\r' || string.charAt(r) == '\t'))
                r += 1;
        }
        return para;
    }

    /**
     * Stores the raw point as given; it is only checked when a justify method reads it.
     */
    public void endSelection(int line, int pieceIndex, int offset) {
        mSelectionEnd[0] = line;
        mSelectionEnd[1] = pieceIndex;
        mSelectionEnd[2] = offset;
    }

    public DetailsHelper getHelper() {
        return mHelper;
    }

    public int getIndexInLine(Paragraph.Piece piece) {
        return piece.getLine().getPieces().indexOf(piece);
    }

    public int getIndexOfPiece(Paragraph.Piece piece) {
        return mDataPieces.indexOf(piece);
    }

    public int getLineCount() {
        return mDataLines.size();
    }

    public int getLineIndexOf(Paragraph.Piece piece) {
        return piece.getLineIndex();
    }

    /**
     * An out-of-range line gives an empty string rather than an exception, like the other line
     * getters.
     */
    public String getLineString(int line) {
        if (line >= 0 && line < mDataLines.size()) {
            return mDataLines.get(line).getValue();
        }
        return "";
    }

    public WordField.FieldType getLineType(int line) {
        if (line >= 0 && line < mDataLines.size()) {
            return mDataLines.get(line).getPara().getType();
        }
        return WordField.FieldType.Undefined;
    }

    /**
     * position is an offset within the line. Inside a highlight range the whole range text is
     * returned and started[0] set to true. Otherwise up to max phrases are returned, all starting
     * just after the Util.Punctuations2 character before position: each space separator closes a
     * phrase and lets the next one grow longer, the first other separator stops, and the paragraph
     * end closes a last one. Returns null with started[0] false for a bad line, a position past
     * the text or a position on a separator.
     */
    public String[] getPhraseAt(int line, int position, int max, boolean[] started) {
        if (line >= 0 && line < mDataLines.size()) {
            Paragraph.Line trace = mDataLines.get(line);
            int curPos = position + trace.mFrom;
            if (trace.getPara().mParaHighlights != null) {
                for (int i = 0; i < trace.getPara().mParaHighlights.size(); i++) {
                    WordField.Range range = trace.getPara().mParaHighlights.get(i);
                    if (curPos >= range.from && curPos < range.to) {
                        String phraseLine = trace.getPara().string.substring(range.from, range.to);

                        started[0] = true;
                        return new String[]{phraseLine};
                    }
                }
            }
            String string = trace.getPara().string;

            if (curPos >= string.length()) {
                started[0] = false;
                return null;
            }

            // if it starts in terminate string, return null
            if (Util.Punctuations2.indexOf(string.charAt(curPos)) >= 0) {
                started[0] = false;
                return null;
            }

            // Walks back to the previous separator; reaching -1 makes the phrase start at offset 0
            // after the increment below.
            while (curPos >= 0 && Util.Punctuations2.indexOf(string.charAt(curPos)) < 0) {
                --curPos;
            }

            ++curPos;

            int from = curPos;
            int to;
            int count = 0;
            String phrase[] = new String[max];
            while (curPos < trace.getPara().string.length())
            {
                if (count >= max)
                {
                    break;
                }
                if (Util.Punctuations2.indexOf(string.charAt(curPos)) >= 0)
                {
                    to = curPos;
                    phrase[count] = string.substring(from, to);
                    ++count;
                    if (string.charAt(curPos) != ' ')
                    {
                        break;
                    }
                }
                ++curPos;
            }
            // Text running to the paragraph end without a stopping separator still counts as a
            // phrase.
            if (curPos == trace.getPara().string.length() && count < max)
            {
                to = trace.getPara().string.length();
                phrase[count] = string.substring(from, to);
                ++count;
            }
            String[] retval = new String[count];
            System.arraycopy(phrase, 0, retval, 0, count);

            started[0] = false;
            return retval;
        }
        started[0] = false;
        return null;
    }

    /**
     * Starting at the justified selection start, never in code style, and skipping spaces,
     * collects up to winWordCount words, ending early at the first non-space Util.Punctuations2
     * character or at the paragraph end. A word ends where a non-space is followed by a space, or
     * at the paragraph end. Example, with letters not in Util.Punctuations2: for one two three and
     * a count of 2 the scan breaks at offset 7 and returns one two. A count of 0 or less never
     * reaches 0, so all text up to the next separator is taken.
     */
    public String getPhraseWithWordCount(int winWordCount) {
        int[] selStart = justifySelectionStart(false);
        if (selStart != null) {
            int index = selStart[0];
            int idx = selStart[1];
            int pos = selStart[2];
            Paragraph.Piece piece = getPiece(index, idx);
            Paragraph para = piece.getLine().getPara();

            // Piece offsets are paragraph-relative, so adding the in-piece offset gives the
            // paragraph offset directly.
            int start = piece.getFrom() + pos;
            while (start < para.getText().length() && para.getText().charAt(start) == ' ') {
                start++;
            }

            String paraString = para.getText();
            int end = start;
            while (end < paraString.length() && (Util.Punctuations2.indexOf(paraString.charAt(end)) < 0 || paraString.charAt(end) == ' ')) {
                //end can be at the end of the paragraph
                end++;

                //if a phrase ends at a non-space, move to the next separater
                if (end == paraString.length() || paraString.charAt(end - 1) != ' ' && paraString.charAt(end) == ' ') {
                    //end is just after a word
                    winWordCount--;
                    if (winWordCount == 0) {
                        break;
                    }
                }
            }


            return paraString.substring(start, end).trim();
        }
        return null;
    }

    /**
     * Index into the flat list of all pieces, in text order across paragraphs.
     */
    public Paragraph.Piece getPiece(int i) {
        return mDataPieces.get(i);
    }

    public Paragraph.Piece getPiece(int line, int pos) {
        if (line >= 0 && line < mDataLines.size() && pos >= 0 && pos < getPieceCountAtLine(line)) {
            return mDataLines.get(line).mPieces.get(pos);
        }
        return null;
    }

    public int getPieceCountAtLine(int line) {
        if (line >= 0 && line < mDataLines.size()) {
            return mDataLines.get(line).mPieces.size();
        }
        return 0;
    }

    public String getPieceString(int line, int pos) {
        Paragraph.Piece piece = getPiece(line, pos);
        return piece == null ? "" : piece.getText();
    }

    public float getPieceWidth(int line, int pos) {
        return mHelper.getStringWidth(getPieceString(line, pos));
    }

    public int[] getSelectionEnd() {
        return justifySelectionEnd(isAutoSelecting);
    }

    public int[] getSelectionStart() {
        return justifySelectionStart(isAutoSelecting);
    }

    /**
     * Joins the text from the justified start to the justified end. Across pieces a space is added
     * after every piece, even between pieces that touch inside one line, and normalize then
     * collapses repeated spaces. Returns an empty string when start is not before end, and null
     * when either point cannot be justified.
     */
    public String getSelectionText() {
        int[] selectedStart = justifySelectionStart(isAutoSelecting);
        int[] selectedEnd = justifySelectionEnd(isAutoSelecting);
        if (selectedStart != null && selectedEnd != null) {
            if (compare(selectedStart, selectedEnd) >= 0) {
                return "";
            } else if (selectedStart[0] == selectedEnd[0] && selectedStart[1] == selectedEnd[1]) {
                return getPieceString(selectedStart[0], selectedStart[1]).substring(selectedStart[2], selectedEnd[2]);
            } else {
                String result = this.getPieceString(selectedStart[0], selectedStart[1]).substring(selectedStart[2]);
                StringBuffer str = new StringBuffer(result + " ");
                String selectedEndString = getPieceString(selectedEnd[0], selectedEnd[1]).substring(0, selectedEnd[2]);
                // Global piece indices bracket the pieces lying strictly between the start piece
                // and the end piece.
                for (int i = mDataPieces.indexOf(getPiece(selectedStart[0], selectedStart[1])) + 1; i < mDataPieces.indexOf(getPiece(selectedEnd[0], selectedEnd[1])); i++) {
                    str.append(mDataPieces.get(i).getText()).append(" ");
                }
                return normalize(str.append(selectedEndString).toString());
            }
        }
        return null;
    }

    public boolean isFirstLineOfPara(int line) {
        if (line >= 0 && line < mDataLines.size()) {
            Paragraph.Line trace = mDataLines.get(line);
            return trace == trace.getPara().mParaLines.get(0);
        }
        return false;
    }

    public boolean isPieceHighlight(int line, int pos) {
        if (line >= 0 && line < mDataLines.size() && pos >= 0 && pos < getPieceCountAtLine(line)) {
            return mDataLines.get(line).mPieces.get(pos).isHighlight();
        }
        return false;
    }

    /**
     * Reads the raw points, not justified ones: true only when both sit in the same piece and that
     * piece is highlighted.
     */
    public boolean isSelectionHighlighted() {
        if (mSelectionEnd == null || mSelectionStart == null) {
            return false;
        } else if (mSelectionStart[0] != mSelectionEnd[0] || mSelectionStart[1] != mSelectionEnd[1]) {
            return false;
        } else if (mSelectionStart[0] >= 0 && mSelectionStart[0] < mDataLines.size()) {
            Paragraph.Line line = mDataLines.get(mSelectionStart[0]);
            return mSelectionStart[1] >= 0 && mSelectionStart[1] < line.getPieces().size() ? line.getPieces().get(mSelectionStart[1]).isHighlight() : false;
        } else {
            return false;
        }
    }

    /**
     * Justifies both points with the current auto-selecting mode; a zero-length selection still
     * counts as valid.
     */
    public boolean isValidSelection() {
        int[] selectedEnd = justifySelectionEnd(isAutoSelecting);
        int[] selectedStart = justifySelectionStart(isAutoSelecting);
        return selectedEnd != null && selectedStart != null && compare(selectedEnd, selectedStart) >= 0;
    }

    /**
     * Rebuilds all lines and pieces from the current item, starting at field 1 so field 0 is never
     * laid out. Fields that wrap to null add nothing. The selection points are left as they are
     * and afterwards refer to positions in the new layout.
     */
    public void reloadContent(DetailsHelper helper) {
        if (helper == null) {
            throw new InvalidParameterException();
        } else {
            mHelper = helper;
            mDataLines.clear();
            mDataPieces.clear();
            if (mItem != null) {
                for(int fieldId = 1; fieldId < mItem.getFields().size(); fieldId++) {
                    WordField field = mItem.getFields().get(fieldId);
                    Paragraph para = wrap(field);
                    if (para != null) {
                        for (int i = 0; i < para.mParaLines.size(); i++) {
                            mDataLines.add(para.mParaLines.get(i));
                        }
                        mDataPieces.addAll(para.getPieces());
                    }
                }
            }
        }
    }

    public void setAutoSelecting(boolean autoSelecting) {
        isAutoSelecting = autoSelecting;
    }

    /**
     * Rejects null and lays out the item at once with the current helper and width.
     */
    public void setItem(WordItem item) {
        if (item == null) {
            throw new InvalidParameterException();
        } else {
            mItem = item;
            reloadContent(mHelper);
        }
    }

    /**
     * Any width change rewraps everything; a line width of 0 or less after indent and bullet makes
     * findBreak return 0, so those fields are dropped.
     */
    public void setPageWidth(float pageWidth) {
        mPageWidth = pageWidth;
        reloadContent(mHelper);
    }

    public void startSelection(int line, int pieceIndex, int offset) {
        mSelectionStart[0] = line;
        mSelectionStart[1] = pieceIndex;
        mSelectionStart[2] = offset;
    }
}
