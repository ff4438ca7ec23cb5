package com.yahoo.android.config.experiment;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents an Experiment instance.
 */
public class Experiment implements Comparable {
	public String name;
	ExperimentState state;
	private Map<String, ExperimentVariant> variants;

	private String assignedVariant;

	private String overriddenVariant;
	public static enum ExperimentState {
		INACTIVE, FROZEN, DISQUALIFIED;
	}

	/**
	 * A new experiment starts INACTIVE with an empty variant map and no assigned or overridden
	 * variant.
	 */
	public Experiment() {
		this.state = ExperimentState.INACTIVE;
		this.variants = new HashMap<String, ExperimentVariant>();
	}

    @Override
    public int compareTo(final Object o) {
        return compareWith((Experiment)o);
    }

    public String getName() {
		return this.name;
	}

	public ExperimentState getState() {
		return this.state;
	}

	public void setState(ExperimentState state) {
		this.state = state;
	}

	/**
	 * Returns null when no variant is selected.
	 */
	public String getVariantValue() {
	    ExperimentVariant selected = getSelectedVariant();
		return (selected != null) ? selected.name : null;
	}

    /**
     * Returns the overridden variant (none if it is "___none___"), otherwise the assigned one.
     * @return selected variant.
     */
    public ExperimentVariant getSelectedVariant() {
        // An override takes precedence even if it names no existing variant, and then null is
        // returned. "___none___" forces no selection even when a variant is assigned.
        ExperimentVariant selected = null;

        if (getOverriddenVariant() != null) {
            if (!getOverriddenVariant().equals("___none___")) {
                selected = this.variants.get(getOverriddenVariant());
            }
        } else if (getAssignedVariant() != null) {
            selected = this.variants.get(getAssignedVariant());
        }
        return selected;
    }

	/**
	 * Equality depends only on the selected variant names, not on name or state.
	 */
	@Override
	public boolean equals(final Object obj) {
		boolean result = false;

		if (obj != null) {
			if (obj == this) {
				result = true;
			} else if (getClass() == obj.getClass()) {
				Experiment other = (Experiment)obj;
				result = (compareWith(other) == 0);
			}
		}

		return result;
	}

    /**
     * Compares the selected variant names of two experiments.
     * @param other - experiment for compare
     * @return negative if this is less, positive if this is more, 0 if equal
     */
    public int compareWith(final Experiment other) {
        return compareStrings(getVariantValue(), other.getVariantValue());
    }

    /**
     * Null-safe string comparison; null sorts first.
     * @param x Text for compare
     * @param y Text for compare
     * @return negative if x is less, positive if x is more, 0 if equal
     */
    private static int compareStrings(final String x, final String y) {
        // XOR is true when exactly one side is null. For example, (null, "a") gives -1 and ("a",
        // null) gives 1.
        if (x == null ^ y == null) {
            return (x == null) ? -1 : 1;
        } else if (x == null && y == null) {
            return 0;
        }
        return x.compareTo(y);
    }

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();

		builder.append("{");
		builder.append("name=").append(this.name).append(", variants=").append(this.variants.toString())
				.append(", state=").append(this.state.name()).append(", assigned=").append(this.assignedVariant)
				.append(", overridden=").append(this.overriddenVariant);
		builder.append("}");

		return builder.toString();
	}

	/**
	 * Returns the live map. The registry indexes keys only at put time, so later changes here are
	 * not seen by getExperimentForKey.
	 */
	public Map<String, ExperimentVariant> getVariants() {
		return variants;
	}

	public void setVariants(Map<String, ExperimentVariant> variants) {
		this.variants = variants;
	}

	public String getAssignedVariant() {
		return assignedVariant;
	}

	public void setAssignedVariant(String assignedVariant) {
		this.assignedVariant = assignedVariant;
	}

	public String getOverriddenVariant() {
		return overriddenVariant;
	}

}
