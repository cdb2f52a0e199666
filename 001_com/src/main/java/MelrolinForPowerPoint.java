/*
 * Forwards all command-line arguments unchanged to ImpExporter's main entry point.
 */
import com.melrolin.poja.ImpExporter;

public class MelrolinForPowerPoint
{
	public static final void main(String[] args)
	{
		ImpExporter.main(args);
	}
}
