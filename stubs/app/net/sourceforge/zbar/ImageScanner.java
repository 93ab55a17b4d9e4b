/*
 * Stand-in for ZBar's Java binding. scanImage hands the luminance frame to ZXing, looking only for
 * the symbologies that setConfig enabled.
 */
package net.sourceforge.zbar;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImageScanner {
    private static final Map<Integer, BarcodeFormat> FORMATS = new LinkedHashMap<Integer, BarcodeFormat>();

    static {
        FORMATS.put(Symbol.UPCE, BarcodeFormat.UPC_E);
        FORMATS.put(Symbol.EAN13, BarcodeFormat.EAN_13);
        FORMATS.put(Symbol.UPCA, BarcodeFormat.UPC_A);
        FORMATS.put(Symbol.CODE39, BarcodeFormat.CODE_39);
        FORMATS.put(Symbol.QRCODE, BarcodeFormat.QR_CODE);
        FORMATS.put(Symbol.CODE128, BarcodeFormat.CODE_128);
    }

    /**
     * Only six symbologies are known here, all enabled at first; ZBar itself also decodes others,
     * such as EAN-8 and Interleaved 2 of 5.
     */
    private final List<Integer> enabled = new ArrayList<Integer>(FORMATS.keySet());
    private SymbolSet results = new SymbolSet(new ArrayList<Symbol>());

    /**
     * Symbol 0 stands for every symbology. Only ENABLE changes what is decoded; ZXing chooses its
     * own scan density.
     */
    public void setConfig(int symbol, int config, int value) {
        // Density settings are ignored here, whereas in ZBar X_DENSITY and Y_DENSITY set how many
        // pixel lines are skipped between scan passes, and a density of 0 turns scanning off in
        // that direction.
        if (config != Config.ENABLE) {
            return;
        }
        List<Integer> symbols = symbol == 0 ? new ArrayList<Integer>(FORMATS.keySet()) : List.of(symbol);
        for (Integer s : symbols) {
            enabled.remove(s);
            if (value != 0 && FORMATS.containsKey(s)) {
                enabled.add(s);
            }
        }
    }

    /**
     * Returns how many codes the frame holds; getResults gives them.
     */
    public int scanImage(Image image) {
        List<Symbol> found = new ArrayList<Symbol>();
        if (!enabled.isEmpty()) {
            List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
            for (Integer s : enabled) {
                formats.add(FORMATS.get(s));
            }
            Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.getData(), image.getWidth(),
                    image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);
            try {
                Result[] decoded = new GenericMultipleBarcodeReader(new MultiFormatReader())
                        .decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)), hints);
                for (Result result : decoded) {
                    found.add(new Symbol(result.getText()));
                }
            } catch (NotFoundException e) {
                // no code in this frame
            }
        }
        results = new SymbolSet(found);
        return found.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
