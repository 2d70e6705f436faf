/*
 * Holds an int bit mask that subclasses use to record which numbered items are set, and offers a
 * static check that a provided version fits a supported one. Bits are changed one at a time with
 * setBit and clearBit and read with isBitSet. The version check parses both strings into major,
 * minor and patch numbers and throws IllegalStateException on a mismatch.
 */
package com.bravetor.fp;

/**
 * Helper class to handle a button mask
 */
public class ButtonMask {

	/**
	 * All bits start cleared. Java keeps only the low five bits of a shift count, so index 33 acts
	 * on bit 1; meaningful indexes are 0 to 31.
	 */
	private int mask;

	/**
	 * Set the bit specifies of the {@link #mask}.
	 *
	 * @param index
	 *              the index of the bit to set.
	 */
	public void setBit(int index) {
		this.mask = this.mask | 1 << index;
	}

	/**
	 * Unset the bit specifies of the {@link #mask}.
	 *
	 * @param index
	 *              the index of the bit to unset.
	 */
	public void clearBit(int index) {
		this.mask = this.mask & ~(1 << index);
	}

	/**
	 * Get if the bit specifies is set or unset.
	 *
	 * @param index
	 *              the index of the bit to test.
	 */
	public boolean isBitSet(int index) {
		return (this.mask & 1 << index) != 0;
	}

	/**
	 * Accepts only the same major, a minor no higher than supported and, when minors are equal, a
	 * patch no higher. With supported 2.3.1: 2.1.9 passes, 2.3.2 fails on patch, 2.4.0 on minor,
	 * 3.0.0 on major.
	 */
	public static void checkVersion(String supportedVersion, String providedVersion) {
		final int[] supported = parseVersion(supportedVersion);
		final int[] provided = parseVersion(providedVersion);

		final int supportedMajor = supported[0];
		final int supportedMinor = supported[1];
		final int supportedPatch = supported[2];
		final int providedMajor = provided[0];
		final int providedMinor = provided[1];
		final int providedPatch = provided[2];

		if (supportedMajor != providedMajor) {
			throw new IllegalStateException("Incompatible front panel project library version: " + providedMajor + '.'
					+ providedMinor + '.' + providedPatch + ". Supported version range [" + supportedMajor + ".0.0, "
					+ supportedMajor + '.' + supportedMinor + '.' + supportedPatch + ']');
		}

		if (supportedMinor < providedMinor) {
			throw new IllegalStateException("Incompatible front panel project library version: " + providedMajor + '.'
					+ providedMinor + '.' + providedPatch + ". Supported version range [" + supportedMajor + ".0.0, "
					+ supportedMajor + '.' + supportedMinor + '.' + supportedPatch + ']');
		}

		if (supportedMinor == providedMinor && supportedPatch < providedPatch) {
			throw new IllegalStateException("Incompatible front panel project library version: " + providedMajor + '.'
					+ providedMinor + '.' + providedPatch + ". Supported version range [" + supportedMajor + ".0.0, "
					+ supportedMajor + '.' + supportedMinor + '.' + supportedPatch + ']');
		}
	}

	private static int[] parseVersion(String version) {
		try {
			String lastVersion = version;
			final int[] parsedVersion = new int[3];

			for (int i = 0; i < 3; i++) {
				if (i != 2) {
					final int dotIndex = lastVersion.indexOf(".");
					parsedVersion[i] = Integer.parseInt(lastVersion.substring(0, dotIndex));
					lastVersion = lastVersion.substring(dotIndex + 1);
				} else {
					final int preReleaseIndex = lastVersion.indexOf("-");
					final int buildMetadataIndex = lastVersion.indexOf("+");

					if (preReleaseIndex == -1 && buildMetadataIndex == -1) {
						// 1.2.3
						parsedVersion[i] = Integer.parseInt(lastVersion);
					} else if (preReleaseIndex == -1) {
						// 1.2.3+47
						parsedVersion[i] = Integer.parseInt(lastVersion.substring(0, buildMetadataIndex));
					} else if (buildMetadataIndex == -1) {
						// 1.2.3-RC
						parsedVersion[i] = Integer.parseInt(lastVersion.substring(0, preReleaseIndex));
					} else {
						// 1.2.3-RC+47
						parsedVersion[i] = Integer
								.parseInt(lastVersion.substring(0, Math.min(preReleaseIndex, buildMetadataIndex)));
					}
				}
			}
			return parsedVersion;
		} catch (Exception e) {
			throw new IllegalArgumentException("Malformed version " + version, e);
		}
	}

}
