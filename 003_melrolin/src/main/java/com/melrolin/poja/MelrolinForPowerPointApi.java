/*
 * Runs the converter as a one-job-at-a-time API: execute validates a command and its arguments,
 * then runs convert, count or version, and the idle flag makes further calls return -4000 until
 * the job ends. Progress events arriving through handleStatus are packed into ints and queued, and
 * callers read them back with pollStatus, peekStatus and countStatus. Setup loads the config
 * string into the settings, registers with three of its values, opens the presentation and applies
 * panel defaults. The resulting settings object sits in a volatile field that count reads and that
 * package-level static accessors expose to other classes.
 */
package com.melrolin.poja;

import com.melrolin.api.ImpApiInterface;
import com.melrolin.common.LicenseInfo;
import com.melrolin.common.LicenseValidator;
import com.melrolin.ui.ListEvent;

import com.melrolin.ui.ItemRegistry;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.log4j.Logger;

/**
 * This class is an API version of MelrolinForPowerPoint.
 */
public class MelrolinForPowerPointApi extends MelrolinForPowerPoint implements
		ImpApiInterface {

	private static final Logger logger = Logger
			.getLogger(MelrolinForPowerPointApi.class);
	private static final String apiId = ProductInfoV5.getApiId();

	/**
	 * Holds packed status ints; execute clears it at the start of every accepted command, so
	 * statuses left from an earlier job are dropped.
	 */
	private ConcurrentLinkedQueue statusQueue = new ConcurrentLinkedQueue();
	private volatile ConversionSettings conversion = null;
	/**
	 * Set to false when execute accepts a command, and back to true on any failure, after version,
	 * or through setIdle.
	 */
	private volatile boolean idle = true;

	/**
	 * Runs the count command on the given file without a configuration.
	 */
	public final short count(String fn) {
		return runCount(fn, null);
	}

	/**
	 * Executes an API command. Returns -4000 while another command is still
	 * running.
	 */
	public final int execute(String cmd, String fn, String config) {
		// Codes returned elsewhere in this class: -4001 bad or missing file, -4002 missing or
		// unreadable config, -4003 no output folder, -4004 folder not writable, -4005 license
		// rejected, -4006 failed system check.
		int result = -4000;
		if (idle) {
			idle = false;
			statusQueue.clear();
			result = validateInput(cmd, fn, config);
			if (result == 0) {
				if (cmd.equalsIgnoreCase("convert")) {
					result = convert(fn, config);
				} else if (cmd.equalsIgnoreCase("count")) {
					result = runCount(fn, config);
				} else if (cmd.equalsIgnoreCase("version")) {
					result = version();
				} else {
					// A command that passes validation but is not recognised returns 0 without
					// running anything.
					idle = true;
				}
			} else {
				idle = true;
			}
		}
		return result;
	}

	public final int pollStatus() {
		// An empty queue yields 0 through toStatus, so a 0 result can also mean there was no
		// status.
		return toStatus((Integer) statusQueue.poll());
	}

	public final int peekStatus() {
		return toStatus((Integer) statusQueue.peek());
	}

	/**
	 * Returns the queue size.
	 */
	public final int countStatus() {
		return toStatus(new Integer(statusQueue.size()));
	}

	/**
	 * Converts a queued value to a status integer, 0 when there is none.
	 */
	public final int toStatus(Integer stat) {
		int result = 0;
		if (stat != null) {
			result = stat.intValue();
		}
		return result;
	}

	/**
	 * Returns a status value containing version information.
	 */
	public final int version() {
		int major, minor, build;
		// Characters 0-1, 2-3 and 4-5 of the build string give major 12, minor 6 and build 6; the
		// letter 'i' gives extra 8, since 'i' minus 'a' is 8.
		boolean valid = "120606a" != null
				&& "120606a".length() >= 6;
		major = valid ? Integer.valueOf("120606a".substring(0, 2)) : 11;
		minor = valid ? Integer.valueOf("120606a".substring(2, 4)) : 11;
		build = valid ? Integer.valueOf("120606a".substring(4, 6)) : 11;
		int extra = 0;
		boolean extraValid = "i" != null && "i".length() > 0;
		extra = extraValid ? ((int) "i".charAt(0) - (int) 'a') : 0;
		int status_ = 0;
		// Packs extra into bits 14-18, major into bits 9-13, minor into bits 5-8 and build into
		// bits 0-4 on top of two fixed high constants; the values above give 0x284218C6.
		status_ = status_ | 0x28000000;
		status_ = status_ | 0x400000;
		status_ = status_ | ((extra & 0x1f) << 14);
		status_ = status_ | ((major & 0x1f) << 9);
		status_ = status_ | ((minor & 0xf) << 5);
		status_ = status_ | (build & 0x1f);
		// version completes at once, so the API is idle again before it returns.
		idle = true;
		return (status_);
	}

	/**
	 * Queues a status: negative results as they are, otherwise the stage, index
	 * and total packed into one int.
	 */
	protected final void queueStatus(short result, short stage,
			short index, short total) {
		// Stage takes bits 28-30, index bits 14-27 and total bits 0-13, each masked so larger
		// values wrap; stage 2, index 3, total 10 packs to 0x2000C00A.
		Integer status = new Integer(result < 0 ? result : (stage & 7) << 28
				| (index & 0x3fff) << 14
				| (total & 0x3fff));
		statusQueue.add(status);
	}

	private short convert(String fn, String config) {
		int result = 0;
		result = prepareConversion(fn, config);
		// On success idle stays false and the method returns 0 without waiting for the started
		// runner to finish the job.
		if (result == 0) {
			new TimedRunner(this, "setStatus").start();
		} else {
			idle = true;
		}
		logger.fatal("doSystemCheck() = " + doSystemCheck());
		return (short) result;
	}

	private short prepareConversion(String fn, String config) {
		int result = 0;
		// The status key is applied before the system check, so it is set even when the check
		// fails.
		applyStatusKey(this, buildStatusKey());
		if (doSystemCheck()) {
			try {
				loadPropertiesFromString(config);
			} catch (IOException e) {
				result = -4002;
			}
			if (result == 0) {
				// Registers using the values the config just loaded holds under setting keys 37,
				// 38 and 39.
				register(lookup((Object) ConversionSettings.getSettingKey(37)),
						lookup((Object) ConversionSettings.getSettingKey(38)),
						lookup((Object) ConversionSettings.getSettingKey(39)),
						false);
				conversion = (ConversionSettings) openFile(fn);
				conversion.setContext(new ItemRegistry());
				new ConvertPanel(this).applyDefaults(conversion);
			}
		} else {
			result = -4006;
		}
		return (short) result;
	}

	private short runCount(String fn, String config) {
		int result = 0;
		result = prepareConversion(fn, config);
		if (result == 0) {
			// The slide count is computed with the system temp directory and cast to short; a
			// non-negative count leaves idle false.
			result = (short) getSlideCount(conversion, System
					.getProperty("java.io.tmpdir"));
			if (result >= 0) {
				new TempFileCleaner(this, "removeTmpFile").start();
			}
		}
		if (result < 0) {
			idle = true;
		}
		return (short) result;
	}

	public MelrolinForPowerPointApi() {
		super(true);
		setHandler(new ApiHandler());
		settings = new Properties(getDefaultProperties());
		setVersionCode(ProductInfoV5.getVersionCode());

		textArea = new TrimmingTextArea(this);
	}

	@Override
	public final boolean handleStatus(ListEvent event_) {
		System.err.println("IMP STATUS RECEIVED");
		if (event_ != null) {
			int result_ = 0;
			int stage_ = 0;
			short index_ = 0;
			short total_ = 0;
			// Events 101, 104 and 105 map to stages 2, 3 and 4 with index from the item's column
			// and total from its row; 102 is stage 1 with both fixed at 1. Any other event still
			// queues a status, which packs to 0.
			switch (event_.getIndex()) {
			case 101:
				stage_ = 2;
				if (event_ instanceof OptionItem) {
					total_ = (short) ((OptionItem) event_).getRowIndex();
					index_ = (short) ((OptionItem) event_).getColumnIndex();
				}
				break;
			case 102:
				stage_ = 1;
				if (event_ instanceof OptionItem) {
					index_ = total_ = 1;
				}
				break;
			case 104:
				stage_ = 3;
				if (event_ instanceof OptionItem) {
					total_ = (short) ((OptionItem) event_).getRowIndex();
					index_ = (short) ((OptionItem) event_).getColumnIndex();
				}
				break;
			case 105:
				stage_ = 4;
				if (event_ instanceof OptionItem) {
					total_ = (short) ((OptionItem) event_).getRowIndex();
					index_ = (short) ((OptionItem) event_).getColumnIndex();
				}
				break;
			default:
				break;
			}
			queueStatus((short) result_, (short) stage_, index_, total_);
		}
		return (true);
	}

	private void writeOutputFiles(ConversionSettings f) {
		// Reports go into a conversion subfolder of the output folder, created when missing;
		// warnings and errors files are written only when their counts are positive.
		File dir = new File(getOutputFolder(f), "conversion");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		String text = f.getConversionText();
		if (text != null) {
			writeText(new File(dir, "information.txt"), text);
		}
		if (f.getWarningCount() > 0) {
			text = f.getWarningsText();
			if (text != null) {
				writeText(new File(dir, "warnings.txt"), text);
			}
		}
		if (f.getErrorCount() > 0) {
			text = f.getErrorsText();
			if (text != null) {
				writeText(new File(dir, "errors.txt"), text);
			}
		}
	}

	private void writeText(File file_, String text_) {
		try {
			// A write failure is printed and not rethrown, so it does not change the command's
			// result.
			BufferedWriter writer_ = new BufferedWriter(new FileWriter(file_));
			writer_.write(text_);
			writer_.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private short validateInput(String cmd, String fn, String config) {
		short result = 0;
		// version needs no file or config, so only other commands are checked.
		if (!cmd.equalsIgnoreCase("version")) {
			result = checkRequest(cmd, fn, config);
		}
		return result;
	}

	/**
	 * Checks the request.
	 */
	private short checkRequest(String cmd, String fn, String config) {
		int result = 0;
		// Checks stop at the first failure in this order: file name present, config present for
		// convert, file exists, PowerPoint extension, then license and output folder for convert,
		// or the temp directory for any other command.
		if (fn == null || fn.isEmpty()) {
			result = -4001;
		} else if (cmd.equalsIgnoreCase("convert")
				&& (config == null || config.isEmpty())) {
			result = -4002;
		} else {
			File f = new File(fn);
			if (!f.exists()) {
				result = -4001;
			} else {
				result = checkExtension(f);
				if (result == 0) {
					try {
						if (cmd.equalsIgnoreCase("convert")) {
							Properties properties = new Properties();
							properties.load(new StringReader(config));
							result = checkLicense(
									properties.getProperty(ConversionSettings
											.getSettingKey(37)),
									properties.getProperty(ConversionSettings
											.getSettingKey(38)),
									properties.getProperty(ConversionSettings
											.getSettingKey(39)));
							if (result == 0) {
								String outDir = properties
										.getProperty(ConversionSettings
												.getSettingKey(0));
								// Without an output folder setting, output goes beside the source
								// file, so that parent folder is the one checked.
								if (outDir == null || outDir.isEmpty()) {
									outDir = f.getParent();
								}
								result = checkOutputFolder(outDir);
							}
						} else {
							result = checkTempDir();
						}
					} catch (IOException e) {
						result = -4002;
					}
				}
			}
		}
		return (short) result;
	}

	private short checkTempDir() {
		int result = 0;
		String tmpPath = System.getProperty("java.io.tmpdir");
		File tmp = new File(tmpPath);
		if (tmp.exists()) {
			try {
				// Writability is tested by creating and deleting a randomly named file.
				File test = new File(tmp, UUID.randomUUID().toString() + ".txt");
				test.createNewFile();
				test.delete();
			} catch (java.lang.SecurityException | java.io.IOException e) {
				result = -4004;
			}
		} else {
			result = -4004;
		}
		return (short) result;
	}

	private short checkLicense(String name, String company,
			String registerId) {
		int result = 0;
		LicenseInfo info = LicenseValidator.validate(name, company,
				MelrolinForPowerPointApi.apiId, 5, registerId, false,
				true);
		// Rejected when the license is not registered, not active, or has a time limit above 400.
		if (!info.isRegistered()) {
			result = -4005;
		} else if (!info.isActive()) {
			result = -4005;
		} else if (info.getTimeLimit() > 400.0) {
			result = -4005;
		}
		return (short) result;
	}

	/**
	 * Checks that the file has a PowerPoint extension.
	 */
	private short checkExtension(File f) {
		int result = 0;
		// Lower-casing makes the match case-insensitive, so DECK.PPTX passes.
		String name = f.getName().toLowerCase();
		if (name.endsWith(".pptx") || name.endsWith(".pptm")
				|| name.endsWith(".ppt") || name.endsWith(".pps")
				|| name.endsWith(".ppsx") || name.endsWith(".ppsm")) {
			result = 0;
		} else {
			result = -4001;
		}
		return (short) result;
	}

	/**
	 * Checks the output folder.
	 */
	private short checkOutputFolder(String f) {
		int result = 0;
		if (f != null && !f.isEmpty()) {
			File output = new File(f);
			boolean created = false;
			// A folder created only for this probe is deleted afterwards, so validation leaves
			// nothing behind; mkdir creates just the last path level.
			if (!output.exists()) {
				try {
					output.mkdir();
					created = true;
				} catch (java.lang.SecurityException e) {
					result = -4004;
				}
			}
			if (result == 0) {
				try {
					File test = new File(output, UUID.randomUUID().toString()
							+ ".txt");
					test.createNewFile();
					test.delete();
				} catch (java.lang.SecurityException | java.io.IOException e) {
					result = -4004;
				}
			}
			if (created) {
				output.delete();
			}
		} else {
			result = -4003;
		}
		return (short) result;
	}

	@Override
	protected final String getOutputFileName() {
		return lookup((Object) ConversionSettings.getSettingKey(39));
	}

	/**
	 * Builds the status key from the short name and the id.
	 */
	private String buildStatusKey() {
		String key = null;
		String shortName = getShortName();
		if (shortName != null) {
			// The key is the short name followed by the major version, or null when there is no
			// short name.
			int id = ProductInfoV5.getMajorVersion();
			key = shortName + id;
		}
		return key;
	}

	/**
	 * Package-level static accessors that let other classes reach this instance's private
	 * conversion settings, report writing and idle flag.
	 */
	static final ConversionSettings getConversion(
			MelrolinForPowerPointApi api_) {
		return api_.conversion;
	}

	static final void clearOutput(MelrolinForPowerPointApi api_,
			ConversionSettings settings_) {
		api_.writeOutputFiles(settings_);
	}

	static final ConversionSettings setConversion(
			MelrolinForPowerPointApi api_,
			ConversionSettings settings_) {
		api_.conversion = settings_;
		return settings_;
	}

	static final boolean setIdle(
			MelrolinForPowerPointApi api_, boolean idle_) {
		api_.idle = idle_;
		return idle_;
	}

}
