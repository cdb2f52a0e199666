package com.melrolin.poja;

public class MelrolinForPowerPointJapan extends ImpExporter {

    /**
     * Main application entry point.
     *
     * @param args a <code>String[]</code> value of the programs command line
     * parameters.
     */
    public static final void main(String[] args) {
        com.melrolin.common.FileUtils.setSystemLookAndFeel();
        configureAndStart(args, new MelrolinForPowerPointJapan());
    }

    /**
     * Puts the <code>-j</code> option in front of the command line parameters
     * and passes them on.
     *
     * @param args a <code>String[]</code> value command line parameters.
     */
    @Override
    public final void setFileNames(String[] args) {
        // Shifts the arguments up one place so "-j" comes first and the rest keep their order.
        String[] newArgs = new String[args.length + 1];
        System.arraycopy(args, 0, newArgs, 1, args.length);
        // An empty argument list still gets passed on as just "-j".
        newArgs[0] = "-j";
        super.setFileNames(newArgs);

    }

}
