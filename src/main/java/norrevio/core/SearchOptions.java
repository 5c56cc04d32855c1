/*
 * Holds search settings as a plain mutable bean: each private field has a getter and a setter that
 * store and return the value unchanged, with no validation or range check. Until a setter runs,
 * the booleans read false, the numbers zero and the references null.
 */
package norrevio.core;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IPackageFragment;

public class SearchOptions {
	private boolean enabled;
	private IProject project;
	private IPackageFragment packageFragment;
	/**
	 * An int selector, not a Pattern object; nothing here checks it against any range.
	 */
	private int pattern;
	
	private boolean configurationsContingEnabled;
	/**
	 * Any double is accepted, including negative values or NaN.
	 */
	private double lowerTresholdForCorrectness;
	private int maximumConfigurationsToView;
	
	public void setEnabled(boolean enable) {
		enabled = enable;
	}
	public boolean isEnabled() {
		return enabled;
	}
	
	public void setProject(IProject project) {
		this.project = project;
	}
	public IProject getProject() {
		return project;
	}
	
	public int getPattern() {
		return pattern;
	}
	public void setPattern(int pattern) {
		this.pattern = pattern;
	}
	
	public boolean isConfigurationsContingEnabled() {
		return configurationsContingEnabled;
	}
	public void setConfigurationsContingEnabled(boolean configurationsContingEnabled) {
		this.configurationsContingEnabled = configurationsContingEnabled;
	}
	public double getLowerTresholdForCorrectness() {
		return lowerTresholdForCorrectness;
	}
	public void setLowerTresholdForCorrectness(double lowerTresholdForCorrectness) {
		this.lowerTresholdForCorrectness = lowerTresholdForCorrectness;
	}
	public int getMaximumConfigurationsToView() {
		return maximumConfigurationsToView;
	}
	public void setMaximumConfigurationsToView(int maximumConfigurationsToView) {
		this.maximumConfigurationsToView = maximumConfigurationsToView;
	}

	public IPackageFragment getPackageFragment() {
		return packageFragment;
	}

	/**
	 * The project and this fragment are stored independently, so nothing keeps them consistent.
	 */
	public void setPackageFragment(IPackageFragment packageFragment) {
		this.packageFragment = packageFragment;
	}

}
