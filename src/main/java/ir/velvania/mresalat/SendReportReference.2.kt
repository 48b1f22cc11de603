/*
 * Wraps a GroupInformationActivity as a six-argument function, so it can be passed wherever a
 * report callback with five flags and a description is expected.
 */
package ir.velvania.mresalat

class SendReportReference(activity: GroupInformationActivity)
    :
    ((Boolean, Boolean, Boolean, Boolean, Boolean, String) -> Unit) {
    private val activity = activity;
    /**
     * Calling the object as a function forwards all six arguments unchanged, through sendReport,
     * to the activity's sendreportGroup.
     */
    override fun invoke(
        option1: Boolean,
        option2: Boolean,
        option3: Boolean,
        option4: Boolean,
        option5: Boolean,
        description: String
    ) {
        sendReport(option1,option2,option3,option4,option5,description)
    }

    fun sendReport(
        option1: Boolean,
        option2: Boolean,
        option3: Boolean,
        option4: Boolean,
        option5: Boolean,
        description: String
    ){
            activity.sendreportGroup(option1,option2,option3,option4,option5,description)
    }
}
