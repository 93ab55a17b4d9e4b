/*
 * Describes one line of printed output (text plus font size and spacing) and lists the outcomes a
 * print job can report. Setters return the same instance, so a line can be built in one chained
 * expression.
 */
package my.com.elnefen.SSMobileThirdPartyIntegration.Shared.VO;

public class ThirdPartyPrintLineVO {

    private String content;
    private int fontSize;
    private int fontSpace;

    /**
     * Font size and spacing start at 0 until the chained setters change them.
     */
    public ThirdPartyPrintLineVO(String content){
        this.content = content;
        this.fontSize = 0;
        this.fontSpace = 0;
    }

    public String getContent() {
        return content;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getFontSpace() {
        return fontSpace;
    }

    /**
     * Returns this object so calls chain, e.g. new
     * ThirdPartyPrintLineVO("Total").setFontSize(2).setFontSpace(1).
     */
    public ThirdPartyPrintLineVO setContent(String content) {
        this.content = content;
        return this;
    }

    public ThirdPartyPrintLineVO setFontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public ThirdPartyPrintLineVO setFontSpace(int fontSpace) {
        this.fontSpace = fontSpace;
        return this;
    }

    /**
     * Renders three labelled fields, each on its own line, starting with a newline so the text
     * begins below any prefix it is logged after.
     */
    @Override
    public String toString() {
        return "\nContent: " + content + "\nFont Size: " + fontSize + "\nFont Space: " + fontSpace;
    }

    /**
     * Result codes for a print attempt: one success value, printer fault states, an unfinished
     * state, a line-buffer error and a catch-all unknown error.
     */
    public enum ThirdPartyPrintingStatus {
        ThirdPartyPrintingSuccessful,
        ThirdPartyPrintingPrinterNotConnected,
        ThirdPartyPrintingPrinterOutOfPaper,
        ThirdPartyPrintingPrinterOverheating,
        ThirdPartyPrintingUnfinished,
        ThirdPartyPrintingPrintLineBufferError,
        ThirdPartyPrintingUnknownError
    }
}
