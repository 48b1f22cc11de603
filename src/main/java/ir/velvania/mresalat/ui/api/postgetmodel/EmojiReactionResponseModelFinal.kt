package ir.velvania.mresalat.ui.api.postgetmodel
