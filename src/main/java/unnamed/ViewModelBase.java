package unnamed;

import androidx.lifecycle.ViewModel;

/**
 * Declares no members of its own and behaves exactly as ViewModel.
 */
public class ViewModelBase extends ViewModel{ }
