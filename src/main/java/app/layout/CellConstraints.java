/*
 * Holds a grid cell range and its alignment: a start and an end column and row, plus one
 * horizontal and one vertical alignment code. Values come from the integer constructors or from
 * parsing a comma- or space-separated string. toString writes them back in the six-field form that
 * the string constructor accepts. Horizontal codes are 0 left, 1 center, 2 full, 3 right, 4
 * leading and 5 trailing; vertical codes are 0 top, 1 center, 2 full and 3 bottom.
 */
package app.layout;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class CellConstraints implements LayoutConstraint {

    public int col1;

    public int row1;

    public int col2;

    public int row2;

    public int hAlign;

    public int vAlign;

    public CellConstraints() {
        super();
        col1 = (col2 = 0);
        row1 = 0;
        vAlign = (hAlign = 2);
    }

    /**
     * Single cell: the end column and row equal the start, and alignment is full in both
     * directions.
     */
    public CellConstraints(int column1, int row1) {
        this(column1, row1, column1, row1, 2, 2);
    }

    public CellConstraints(int column1, int row1, int column2,
                           int row2) {
        this(column1, row1, column2, row2, 2, 2);
    }

    public CellConstraints(int column1, int row1, int column2,
                           int row2, int horizontalAlignment, int verticalAlignment) {
        this.col1 = column1;
        this.row1 = row1;
        this.col2 = column2;
        this.row2 = row2;
        // unknown alignments fall back to full
        if (horizontalAlignment == 0 || horizontalAlignment == 3 ||
                horizontalAlignment == 1 || horizontalAlignment == 2 ||
                horizontalAlignment == 4 || horizontalAlignment == 5) {
            this.hAlign = horizontalAlignment;
        }
        else {
            this.hAlign = 2;
        }
        // Vertical code 2 is not listed but lands on the fallback, which is also 2, so every code
        // from 0 to 3 is kept.
        if (verticalAlignment == 0 || verticalAlignment == 3 ||
                verticalAlignment == 1) {
            this.vAlign = verticalAlignment;
        }
        else {
            this.vAlign = 2;
        }
    }

    public CellConstraints(String s) {
        col1 = 0;
        row1 = 0;
        col2 = 0;
        row2 = 0;
        hAlign = 2;
        vAlign = 2;
        // Commas and spaces both separate tokens, so "1,2" and "1 2" parse alike.
        StringTokenizer stringtokenizer = new StringTokenizer(s, ", ");
        int i = stringtokenizer.countTokens();
        try {
            String horizontalToken = null;
            String verticalToken = null;
            if (i != 2 && i != 4 && i != 6) {
                throw new RuntimeException();
            }
            String token = stringtokenizer.nextToken();
            col1 = new Integer(token);
            col2 = col1;
            token = stringtokenizer.nextToken();
            row1 = new Integer(token);
            row2 = row1;
            // With only two tokens this call throws NoSuchElementException, leaving a single cell
            // aligned full.
            horizontalToken = stringtokenizer.nextToken();
            verticalToken = stringtokenizer.nextToken();
            // Tries the third and fourth tokens as the end cell; for "1, 1, 3, 2" this sets col2
            // to 3 and row2 to 2, and the next nextToken call ends parsing with default alignment.
            try {
                col2 = new Integer(horizontalToken);
                row2 = new Integer(verticalToken);
                horizontalToken = stringtokenizer.nextToken();
                verticalToken = stringtokenizer.nextToken();
            }
            catch (NumberFormatException _ex) {
                // third and fourth tokens are alignments, not a second cell
                col2 = col1;
                row2 = row1;
            }
            // Example: "2, 3, c, b" reaches here with "c" and "b", giving hAlign 1 and vAlign 3 on
            // a single cell at column 2, row 3.
            if (horizontalToken.equalsIgnoreCase("L") || horizontalToken.equalsIgnoreCase("LEFT")) {
                hAlign = 0;
            }
            else if (horizontalToken.equalsIgnoreCase("C") || horizontalToken.equalsIgnoreCase("CENTER")) {
                hAlign = 1;
            }
            else if (horizontalToken.equalsIgnoreCase("F") || horizontalToken.equalsIgnoreCase("FULL")) {
                hAlign = 2;
            }
            else if (horizontalToken.equalsIgnoreCase("R") || horizontalToken.equalsIgnoreCase("RIGHT")) {
                hAlign = 3;
            }
            else if (horizontalToken.equalsIgnoreCase("LD") || horizontalToken.equalsIgnoreCase("LEADING")) {
                hAlign = 4;
            }
            else if (horizontalToken.equalsIgnoreCase("TL") || horizontalToken.equalsIgnoreCase("TRAILING")) {
                hAlign = 5;
            }
            else {
                // Also reached for input such as "1, 1, 3, x": the failed parse resets the end
                // cell, and "3" is then no valid alignment.
                throw new RuntimeException();
            }
            if (verticalToken.equalsIgnoreCase("T") || verticalToken.equalsIgnoreCase("TOP")) {
                vAlign = 0;
            }
            else if (verticalToken.equalsIgnoreCase("C") || verticalToken.equalsIgnoreCase("CENTER")) {
                vAlign = 1;
            }
            else if (verticalToken.equalsIgnoreCase("F") || verticalToken.equalsIgnoreCase("FULL")) {
                vAlign = 2;
            }
            else if (verticalToken.equalsIgnoreCase("B") || verticalToken.equalsIgnoreCase("BOTTOM")) {
                vAlign = 3;
            }
            else {
                throw new RuntimeException();
            }
        }
        catch (NoSuchElementException _ex) {
        }
        catch (RuntimeException _ex) {
            // Any other failure, including a non-numeric first or second token, becomes an
            // IllegalArgumentException that quotes the input; NoSuchElementException is caught
            // first, so running out of tokens just stops parsing.
            throw new IllegalArgumentException(
                    ("Expected constraints in one of the following formats:\n  col1, row1\n  col1, row1, col2, row2\n  col1, row1, hAlign, vAlign\n  col1, row1, col2, row2, hAlign, vAlign\n" +
                            "Constraints provided '") + s +
                            "'");
        }
        // An end before its start is raised to the start, so "5, 5, 2, 2" yields the single cell
        // 5, 5.
        if (row2 < row1) {
            row2 = row1;
        }
        if (col2 < col1) {
            col2 = col1;
        }
    }

    public String toString() {
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append(col1);
        stringbuffer.append(", ");
        stringbuffer.append(row1);
        stringbuffer.append(", ");
        stringbuffer.append(col2);
        stringbuffer.append(", ");
        stringbuffer.append(row2);
        stringbuffer.append(", ");
        String hAlignNames[] = {
                "left", "center", "full", "right", "leading", "trailing"
        };
        String vAlignNames[] = {
                "top", "center", "full", "bottom"
        };
        // The alignment codes index the name arrays directly, giving output such as "1, 2, 1, 2,
        // full, full".
        stringbuffer.append(hAlignNames[hAlign]);
        stringbuffer.append(", ");
        stringbuffer.append(vAlignNames[vAlign]);
        return stringbuffer.toString();
    }
}
